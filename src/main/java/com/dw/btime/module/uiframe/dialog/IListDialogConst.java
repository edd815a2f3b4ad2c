/*
 * Integer codes for list-dialog rows, set through ListDialogConfig.Builder.withTypes and handed
 * back to OnDlgListItemClickListenerV2 when a row is tapped, plus a set of server codes. Codes
 * used in one dialog must differ, because ListDialogConfig.mergeData keeps only the first row for
 * each code.
 */
package com.dw.btime.module.uiframe.dialog;

public class IListDialogConst {
    public static final int S_TYPE_OPEN_REMIND = 10;
    public static final int S_TYPE_CLOSE_REMIND = 11;
    public static final int S_TYPE_RESUBMIT = 9;
    public static final int S_TYPE_EDIT = 3;
    public static final int S_TYPE_ADD = 2;
    public static final int S_TYPE_REVOKE = 14;
    public static final int S_TYPE_DELETE = 4;
    public static final int S_TYPE_VIEW_ALL = 13;
    public static final int S_TYPE_LOCAL_ALBUM = 257;
    public static final int S_TYPE_TAKE_PHOTO = 256;
    public static final int S_TYPE_GENDER_MALE = 768;
    public static final int S_TYPE_GENDER_FEMALE = 769;
    public static final int S_TYPE_CANCEL = 1;
    public static final int S_TYPE_SAVE_TO_PHONE = 6;
    public static final int S_TYPE_SAVE = 5;
    public static final int S_TYPE_SHARE = 8;
    public static final int S_TYPE_REPORT = 7;
    public static final int S_TYPE_COPY = 12;
    public static final int S_TYPE_COLLECT = 16;
    public static final int S_TYPE_SET = 17;

    // official, pre, test, dev
    public static final int[] S_SERVERS = new int[]{
            0x800,
            0x803,
            0x801,
            0x802,
    };

    /**
     * Each named constant equals one entry of S_SERVERS, so code can refer to a single value by
     * name or loop over the array.
     */
    public static final int S_TYPE_SERVER_OFFICIAL = 0x800;
    public static final int S_TYPE_SERVER_TEST = 0x801;
    public static final int S_TYPE_SERVER_DEV = 0x802;
    public static final int S_TYPE_SERVER_PRE = 0x803;
}
