package com.ibm.bspace.datamigration.util;

import com.ibm.mashups.space.SpaceExportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.User;

/**
 * Context for writing the archive.
 * 
 */
public class TemplateCreateContext implements SpaceExportCreateContext {

    private User user;
    private SpaceNode spaceNode;
    private boolean spaceInstanceExport;
    private boolean saveAsTemplate;
    
    /**
     * Create Context for writing exports. Save as template flag defaults to false.
     * 
     * @param user
     * @param spaceNode
     * @param spaceInstanceExport
     */
    public TemplateCreateContext(User user, SpaceNode spaceNode,
        boolean spaceInstanceExport) {
        // Delegates to the four-argument constructor with saveAsTemplate set to false.
        this(user, spaceNode, spaceInstanceExport, false);        
    }

    /**
     * Create Context for writing exports.
     * 
     * @param user
     * @param spaceNode
     * @param spaceInstanceExport
     * @param saveAsTemplate
     */
    public TemplateCreateContext(User user, SpaceNode spaceNode,
            boolean spaceInstanceExport, boolean saveAsTemplate) {
        // The user and space node are stored as given, with no null check.
        this.user = user;
        this.spaceNode = spaceNode;
        this.spaceInstanceExport = spaceInstanceExport;
        this.saveAsTemplate = saveAsTemplate;
    }

    public SpaceNode getSpaceNode() {
        return spaceNode;
    }

    public User getUser() {
        return this.user;
    }
    
    public boolean isSpaceInstanceExport() {
        return spaceInstanceExport;
    }

    public boolean isSaveAsTemplate() {
        return saveAsTemplate;
    }
}
