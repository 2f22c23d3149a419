package com.ibm.bspace.datamigration.dbwriter;

import com.ibm.mashups.user.AdminUser;
import com.ibm.mashups.user.User;

/**
 * A minimal implementation of the AdminUser interface.
 * 
 */
public class AdminUserImpl extends UserImpl implements AdminUser {

    /**
     * Only the object id of the given user is kept; every other attribute comes back as the empty
     * or null defaults of UserImpl.
     */
    public AdminUserImpl(User user) {
        super(user.getObjectID());
    }
}
