/*
 * Makes an admin-user view of an existing user, keeping only its object ID.
 */
package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.user.AdminUser;
import com.ibm.mashups.user.User;

public class AdminUserImpl extends UserImpl implements AdminUser {

    public AdminUserImpl(User user) {
        super(user.getObjectID());
    }
}
