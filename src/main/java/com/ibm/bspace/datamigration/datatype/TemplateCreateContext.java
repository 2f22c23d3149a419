/*
 * Immutable carrier for the options of a space export: the acting user, the space node and two
 * flags. Both constructors fill all four fields, and the getters return them unchanged.
 */
package com.ibm.bspace.datamigration.datatype;

import com.ibm.mashups.space.SpaceExportCreateContext;
import com.ibm.mashups.space.SpaceNode;
import com.ibm.mashups.user.User;

public class TemplateCreateContext implements SpaceExportCreateContext
{
    private User          user;   
    private SpaceNode     spaceNode;
    private boolean spaceInstanceExport;
    private boolean saveAsTemplate;

    public TemplateCreateContext(User user, SpaceNode spaceNode, boolean spaceInstanceExport)
    {
        // The three-argument form sets saveAsTemplate to false.
        this(user,spaceNode,spaceInstanceExport,false);
    }

    public TemplateCreateContext(User user, SpaceNode spaceNode, boolean spaceInstanceExport,boolean saveAsTemplate)
    {
        super();
        this.user              = user;
        this.spaceNode         = spaceNode;
        this.spaceInstanceExport = spaceInstanceExport;
        this.saveAsTemplate = saveAsTemplate;
    }

    public SpaceNode getSpaceNode()
    {
        return spaceNode;
    }

    public User getUser()
    {
        return user;
    }

    public boolean isSpaceInstanceExport()
    {
        return spaceInstanceExport;
    }

    public boolean isSaveAsTemplate() {
        return saveAsTemplate;
    }
}
