// Stand-in for com.ibm.mashups.user.AdminUser (portal runtime API, not available).
package com.ibm.mashups.user;

public interface AdminUser extends User {
}
