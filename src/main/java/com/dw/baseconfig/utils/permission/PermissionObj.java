package com.dw.baseconfig.utils.permission;

import java.util.List;

/**
 * A permission with the text that explains why the app needs it.
 */
public class PermissionObj {
    /**
     * Not granted at runtime.
     */
    public static final int REFUSE_TYPE_RUNTIME = 1;
    /**
     * Granted at runtime but blocked by its app op: only the settings page can change it.
     */
    public static final int REFUSE_TYPE_APPOPS = 2;

    private final String permission;
    private final String rationale;
    private int refuseType;

    public PermissionObj(String permission, String rationale) {
        this.permission = permission;
        this.rationale = rationale;
    }

    public String getPermission() {
        return permission;
    }

    public String getRationale() {
        return rationale;
    }

    public int getRefuseType() {
        return refuseType;
    }

    void setRefuseType(int refuseType) {
        this.refuseType = refuseType;
    }

    public static String[] getPermissions(List<PermissionObj> list) {
        String[] permissions = new String[list.size()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = list.get(i).permission;
        }
        return permissions;
    }
}
