// Stand-in for com.ibm.mashups.service.IdentificationService (portal runtime API, not available).
package com.ibm.mashups.service;

import com.ibm.mashups.ObjectID;

public interface IdentificationService {

	ObjectID generateID();
}
