/*
 * Declares only public static final String and int constants, with no methods and no mutable
 * state. The outer class groups them by name prefix into event labels, page names, behaviour
 * types, parameter keys and values, and the nested BHV, EVENT, PAGE, PARAM and VALUE classes hold
 * further sets of the same kinds. Every initializer is a literal or a concatenation of earlier
 * constants, so each field is a compile-time constant that javac copies into every class that
 * reads it; changing a value only reaches those readers once they are recompiled. Several fields
 * share one value, for example "System_Message", "Ble_Write_Failed" and "Adjust", so the text
 * alone does not say which constant produced it.
 */
package com.dw.btime.alianalytics;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance would carry
 * nothing, since every member is a static constant or a static nested class. Access goes through
 * the class name, for example IALiAnalyticsV1.ALI_PAGE_LOGIN or IALiAnalyticsV1.BHV.BHV_APP_RAM.
 */
public class IALiAnalyticsV1 {
    /**
     * Most label values end in a version suffix such as "V3". Any code that compares a label uses
     * its exact, case-sensitive text, so renaming a field is invisible to whatever receives the
     * value, while editing a literal changes the label itself.
     */
    public static final String ALI_EVENT_LABEL_BBSTORYV3 = "BbstoryV3";
    public static final String ALI_EVENT_LABEL_MESSAGEV3 = "MessageV3";
    public static final String ALI_EVENT_LABEL_CUSTOM_EVENT = "Custom_Event";
    public static final String ALI_EVENT_LABEL_PAGEEVENT = "PageEvent";
    public static final String ALI_EVENT_LABEL_MAINTABV3 = "MainTabV3";
    public static final String ALI_EVENT_LABEL_PARENTINGV3 = "ParentingV3";
    public static final String ALI_EVENT_LABEL_PUSHV3 = "PushV3";
    /**
     * "advertisementV3" starts in lower case where its neighbours start in upper case.
     * String.equals and switch on String are case-sensitive, so "AdvertisementV3" would be a
     * different label.
     */
    public static final String ALI_EVENT_LABEL_ADVERTISEMENTV3 = "advertisementV3";
    public static final String ALI_EVENT_LABEL_LITCLASSV3 = "LitClassV3";
    public static final String ALI_EVENT_LABEL_EVENTV3 = "EventV3";
    public static final String ALI_EVENT_LABEL_LIFEV3 = "LifeV3";
    /**
     * This value also starts in lower case, and it has no underscore between "shopping" and "V3"
     * although the field name does.
     */
    public static final String ALI_EVENT_LABEL_SHOPPING_V3 = "shoppingV3";
    public static final String ALI_EVENT_LABEL_WEB = "Web";
    /**
     * "Mine" is also the value of ALI_VALUE_TYPE_TAB_MINE. As equal compile-time constants, both
     * refer to the same interned String, and a receiver given "Mine" cannot tell which of the two
     * was meant.
     */
    public static final String ALI_EVENT_LABEL_Mine = "Mine";
    public static final String ALI_EVENT_LABEL_COMMUNITYV3 = "CommunityV3";
    /**
     * Unlike the V3 labels, this value has a "2" in the middle and no version suffix. The other
     * HTTPDNS-named members are ALI_PARAM_HTTPDNS_REQUEST_TYPE, ALI_PARAM_IS_HTTPDNS,
     * ALI_CUSTOM_HTTPDNS_GET_COUNT and ALI_CUSTOM_HTTPDNS_REQUEST_COUNT, spread through the class.
     */
    public static final String ALI_EVENT_LABEL_HTTPDNS_EVENT = "Httpdns2_Get";
    /**
     * This field is named as an event type but is declared among the labels. Its value follows the
     * "Click_" form used by the ALI_BHV_TYPE_ constants further down.
     */
    public static final String ALI_EVENT_TYPE_CLICK_SERVICE = "Click_Service";
    public static final String ALI_EVENT_LABEL_TIMELINEV3 = "TimelineV3";
    public static final String ALI_EVENT_LABEL_ACTIVITYV3 = "ActivityV3";
    public static final String ALI_EVENT_LABEL_LOGINV3 = "LoginV3";
    /**
     * This is a second event-type constant placed among the labels, again in "Click_" form; the
     * two differ only in the word after "Click_".
     */
    public static final String ALI_EVENT_TYPE_CLICK_LOGISTICS = "Click_Logistics";
    public static final String ALI_EVENT_LABEL_APP_MONITOR = "AppMonitor";
    /**
     * The field name has no LABEL in it, though "AIV3" follows the same V3 suffix as the labels
     * around it.
     */
    public static final String ALI_EVENT_AIV3 = "AIV3";
    /**
     * The two term values differ only in their first word and share the "_Terms" ending, so a
     * check on the ending alone would match both.
     */
    public static final String ALI_VALUE_PRIVACY_TERMS = "Privacy_Terms";
    public static final String ALI_VALUE_SERVICE_TERMS = "Service_Terms";
    /**
     * Page names start here and run through most of the class. Values are underscore-joined words,
     * and a few end in an underscore so they can serve as prefixes for the composed names below.
     */
    public static final String ALI_PAGE_TIMELINE_INVITE = "Page_Timeline_Invite";
    public static final String ALI_PAGE_CHILD_PACKAGE_LIST = "Child_Package_List";
    public static final String ALI_PAGE_MY_COURSE_LIST = "My_Course_List";
    public static final String ALI_PAGE_CHILD_PACKAGE_POSTS = "Child_Package_Posts";
    public static final String ALI_PAGE_COURSE_DETAIL = "Course_Detail";
    public static final String ALI_PAGE_COURSE_LIST = "Course_List";
    public static final String ALI_PAGE_COURSE_AUDIO_PLAY = "Course_Audio_Play";
    public static final String ALI_PAGE_COURSE_AUDIO_LIST = "Course_Audio_List";
    public static final String ALI_PAGE_COURSE_TEXT_CONTENT = "Course_Text_Content";
    public static final String ALI_PAGE_MAIN_TAB = "Main_Tab";
    public static final String ALI_PAGE_IM_MORE_USER_INFO = "IM_More_User_Info";
    /**
     * "Lib_Recipe_Group" begins with the same text as ALI_PAGE_LIB_RECIPE but is a plain literal,
     * so editing that prefix constant would not change this value.
     */
    public static final String ALI_PAGE_RECIPE_GROUP = "Lib_Recipe_Group";
    /**
     * This value is also written out in full. It starts with the text of ALI_PAGE_LIB_ARTICLE but
     * would not follow any edit to it.
     */
    public static final String ALI_PAGE_ARTICLE_MAIN_PAGER = "Lib_Article_Main_Pager";
    /**
     * This value starts with the text of ALI_PAGE_LIB_AUDIO, which is declared further down. As a
     * literal it stays "Lib_Audio_Main_Pager" whatever that prefix becomes.
     */
    public static final String ALI_PAGE_AUDIO_MAIN_PAGER = "Lib_Audio_Main_Pager";
    /**
     * "Lib_Recipe_Main_Pager" has ALI_PAGE_RECIPE_MAIN's "Lib_Recipe_Main" as a prefix, so a
     * startsWith check on the shorter name also matches this page; use equals to tell them apart.
     */
    public static final String ALI_PAGE_RECIPE_MAIN_PAGER = "Lib_Recipe_Main_Pager";
    public static final String ALI_PAGE_BBSTORY_MAIN = "Bbstory_Main";
    public static final String ALI_PAGE_IM_SERVICE = "IM_Service";
    public static final String ALI_PAGE_IM_BABY_RELATIVE = "IM_Baby_Relative";
    public static final String ALI_PAGE_IM_ROOM = "IM_Room";
    public static final String ALI_PAGE_IM_ROOM_LIST = "IM_Room_List";
    /**
     * The trailing underscore makes this a prefix. The five ALI_PAGE_LIB_ALBUM_ fields below
     * append a suffix to it, so changing this one literal changes all five values. It must stay
     * declared above them, because an initializer that names a later static field by its simple
     * name is an illegal forward reference and will not compile.
     */
    public static final String ALI_PAGE_LIB_ALBUM = "Lib_Album_";
    public static final String ALI_PAGE_LOGIN = "Login";
    /**
     * Concatenating two constants is itself a constant expression, so this is "Lib_Album_List",
     * fixed at compile time and inlined into readers, not a string built when the class loads.
     */
    public static final String ALI_PAGE_LIB_ALBUM_LIST = ALI_PAGE_LIB_ALBUM + "List";
    /**
     * This yields "Lib_Album_Search_List". The suffix has no leading underscore because the prefix
     * already ends in one; adding one would give a double underscore.
     */
    public static final String ALI_PAGE_LIB_ALBUM_SEARCH_LIST = ALI_PAGE_LIB_ALBUM + "Search_List";
    /**
     * This yields "Lib_Album_Playlist", a single word after the prefix where the neighbouring
     * album pages use underscore-joined pairs.
     */
    public static final String ALI_PAGE_LIB_ALBUM_PLAYLIST = ALI_PAGE_LIB_ALBUM + "Playlist";
    /**
     * This yields "Lib_Album_Collection_List". The same suffix is appended to the article and
     * recipe prefixes, so those three pages differ only in their prefix.
     */
    public static final String ALI_PAGE_LIB_ALBUM_COLLECTION_LIST = ALI_PAGE_LIB_ALBUM + "Collection_List";
    /**
     * This yields "Lib_Album_Detail". The Detail suffix also follows the article, audio and recipe
     * prefixes, so a check with endsWith("_Detail") would match all four.
     */
    public static final String ALI_PAGE_LIB_ALBUM_DETAIL = ALI_PAGE_LIB_ALBUM + "Detail";
    public static final String ALI_PAGE_NEWS_ITEM_DETAIL = "News_Item_Detail";
    public static final String ALI_PAGE_IM_COLLECTION_LIST = "IM_Collection_List";
    /**
     * This is another prefix ending in an underscore. ALI_PAGE_LIB_ARTICLE_LIST, _COLLECTION_LIST,
     * _DETAIL and _COMMENT_LIST are built from it and must stay below it, for the same
     * forward-reference reason.
     */
    public static final String ALI_PAGE_LIB_ARTICLE = "Lib_Article_";
    public static final String ALI_PAGE_LIT_HOMEWORK_DETAIL = "Lit_Homework_Detail";
    public static final String ALI_PAGE_LIT_NOTICE_DETAIL = "Lit_Notice_Detail";
    public static final String ALI_PAGE_LITCLASS_INFO = "LitClass_Info";
    public static final String ALI_PAGE_LIB_FM_PLAYER = "Lib_FM_Player";
    public static final String ALI_PAGE_QBB_BABY_INFO_EDIT = "Qbb_Baby_Info_Edit";
    public static final String ALI_PAGE_QBB_CLOUD_ALBUM = "Qbb_Cloud_Album";
    /**
     * This yields "Lib_Article_List". ALI_PAGE_LIB_ARTICLE_SEARCH_LIST, by contrast, spells its
     * whole value out rather than using this prefix.
     */
    public static final String ALI_PAGE_LIB_ARTICLE_LIST = ALI_PAGE_LIB_ARTICLE + "List";
    /**
     * This yields "Lib_Article_Collection_List", one word longer than the list page above and
     * equal to it up to "Lib_Article_".
     */
    public static final String ALI_PAGE_LIB_ARTICLE_COLLECTION_LIST = ALI_PAGE_LIB_ARTICLE + "Collection_List";
    /**
     * This yields "Lib_Article_Detail". It shares its suffix with the album, audio and recipe
     * detail pages, so only the prefix tells them apart.
     */
    public static final String ALI_PAGE_LIB_ARTICLE_DETAIL = ALI_PAGE_LIB_ARTICLE + "Detail";
    public static final String ALI_PAGE_GUARDIAN_LIST = "Guardian_List";
    /**
     * This is built from the article prefix even though unrelated constants sit between them. The
     * result is "Lib_Article_Comment_List", and the same comment-list suffix is appended to the
     * recipe prefix.
     */
    public static final String ALI_PAGE_LIB_ARTICLE_COMMENT_LIST = ALI_PAGE_LIB_ARTICLE + "Comment_List";
    public static final String ALI_PAGE_IM_CREATE_ROOM = "IM_Create_Room";
    public static final String ALI_PAGE_IM_CREATE_ROOM_SELECTED_USER = "IM_Create_Room_Selected_User";
    public static final String ALI_PAGE_IM_ROOM_INFO = "IM_Room_Info";
    public static final String ALI_PAGE_IM_ROOM_USER_LIST = "IM_Room_User_List";
    public static final String ALI_PAGE_IM_ROOM_USER_SEARCH = "IM_Room_User_Search";
    public static final String ALI_PAGE_IM_SEARCH = "IM_Search";
    /**
     * This prefix is used by ALI_PAGE_LIB_AUDIO_COLLECTION, _DETAIL and _DOWNLOAD_LIST. Like the
     * other prefixes it has to be declared before them.
     */
    public static final String ALI_PAGE_LIB_AUDIO = "Lib_Audio_";
    public static final String ALI_PAGE_IM_P2P = "IM_P2P";
    public static final String ALI_PAGE_IM_AT_LIST = "IM_At_List";
    public static final String ALI_PAGE_IM_CONTACT_LIST = "IM_Contact_List";
    public static final String ALI_PAGE_IM_CONTACT_SEARCH = "IM_Contact_Search";
    public static final String ALI_PAGE_IM_GROUP_SEARCH = "IM_Group_Search";
    /**
     * This yields "Lib_Audio_Collection", with no "_List" ending, unlike the album, article and
     * recipe collection pages.
     */
    public static final String ALI_PAGE_LIB_AUDIO_COLLECTION = ALI_PAGE_LIB_AUDIO + "Collection";
    public static final String ALI_PAGE_IM_COMMUNITTY_FANS = "IM_Community_Fans";
    public static final String ALI_PAGE_IM_COMMUNITTY_FANS_SEARCH = "IM_Community_Fans_Search";
    /**
     * This yields "Lib_Audio_Detail"; like the other detail pages, it is the prefix followed by
     * "Detail".
     */
    public static final String ALI_PAGE_LIB_AUDIO_DETAIL = ALI_PAGE_LIB_AUDIO + "Detail";
    /**
     * This yields "Lib_Audio_DownLoad_List", with a capital L inside "DownLoad". Matching is
     * case-sensitive, so "Lib_Audio_Download_List" would not equal it.
     */
    public static final String ALI_PAGE_LIB_AUDIO_DOWNLOAD_LIST = ALI_PAGE_LIB_AUDIO + "DownLoad_List";
    /**
     * The five search-list pages here start with "Lib_" and end with "_Search_List", but they are
     * literals, not built from any prefix constant.
     */
    public static final String ALI_PAGE_LIB_FOOD_SEARCH_LIST = "Lib_Food_Search_List";
    public static final String ALI_PAGE_LIB_IDEA_SEARCH_LIST = "Lib_Idea_Search_List";
    public static final String ALI_PAGE_LIB_POST_SEARCH_LIST = "Lib_Post_Search_List";
    public static final String ALI_PAGE_LIB_NEWS_SEARCH_LIST = "Lib_News_Search_List";
    public static final String ALI_PAGE_LIB_PTPOINT_SEARCH_LIST = "Lib_PtPoint_Search_List";
    public static final String ALI_PAGE_IDEA_MAIN = "Idea_Main";
    public static final String ALI_PAGE_IM_USER_DETAIL = "IM_User_Detail";
    /**
     * "Message" is a whole-word page name. Many other page values start with "Message_", so
     * startsWith("Message") would match them all, while equals matches only this one.
     */
    public static final String ALI_PAGE_MESSAGE = "Message";
    public static final String ALI_PAGE_PREGNANT_INDEX_ADD = "Pregnant_Index_Add";
    public static final String ALI_PAGE_IM_USER_OPER = "IM_User_Oper";
    public static final String ALI_PAGE_IM_NEW_HOST_LIST = "IM_New_Host_List";
    public static final String ALI_PAGE_COLLECTION_ITEM = "Collection_Item";
    public static final String ALI_PAGE_IDEA_NEWEST_MAIN = "Idea_Newest_Main";
    public static final String ALI_PAGE_QBB_ACTIVITY_DETAIL = "Qbb_Activity_Detail";
    public static final String ALI_PAGE_IM_RELATIVE_SEARCH = "IM_Relative_Search";
    public static final String ALI_PAGE_LITCLASS_TIMELINE = "LitClass_TimeLine";
    public static final String ALI_PAGE_LITCLASS_NOTICE_LIST = "LitClass_Notice_List";
    public static final String ALI_PAGE_LITCLASS_BIND_CARD = "LitClass_Bind_Card";
    public static final String ALI_PAGE_LITCLASS_CHECKIN = "LitClass_Checkin";
    /**
     * This prefix is used by eight composed fields: the recipe list, search list, collection list,
     * comment list, plan detail, material detail, detail and collection plan pages.
     * ALI_PAGE_RECIPE_GROUP, ALI_PAGE_RECIPE_MAIN_PAGER and ALI_PAGE_RECIPE_MAIN share its text as
     * literals and do not follow edits to it.
     */
    public static final String ALI_PAGE_LIB_RECIPE = "Lib_Recipe_";
    public static final String ALI_PAGE_IDEA_HOT_MAIN = "Idea_Hot_Main";
    public static final String ALI_PAGE_MESSAGE_LIT_ACTIVITY_DETAIL = "Message_Lit_Activity_Detail";
    public static final String ALI_PAGE_MESSAGE_SUBSCRIPTION = "Message_Subscription";
    public static final String ALI_PAGE_MESSAGE_LITCLASS_ACTIVITY = "Message_LitClass_Activity";
    public static final String ALI_PAGE_QBB_VACCIN = "Qbb_Vaccin";
    public static final String ALI_PAGE_QBB_VACCIN_ADD = "Qbb_Vaccin_Add";
    /**
     * This yields "Lib_Recipe_List", the shortest of the eight values composed from the recipe
     * prefix.
     */
    public static final String ALI_PAGE_LIB_RECIPE_LIST = ALI_PAGE_LIB_RECIPE + "List";
    public static final String ALI_PAGE_LOGIN_EMAIL = "Login_Email";
    /**
     * This yields "Lib_Recipe_Search_List". ALI_PAGE_LIB_FOOD_SEARCH_LIST and its neighbours
     * follow the same pattern but write it out as literals.
     */
    public static final String ALI_PAGE_LIB_RECIPE_SEARCH_LIST = ALI_PAGE_LIB_RECIPE + "Search_List";
    public static final String ALI_PAGE_LIB_RECIPE_COLLECTION_LIST = ALI_PAGE_LIB_RECIPE + "Collection_List";
    /**
     * This yields "Lib_Recipe_Comment_List". The comment pages declared right after it are full
     * literals with their own "Lib_" names.
     */
    public static final String ALI_PAGE_LIB_RECIPE_COMMENT_LIST = ALI_PAGE_LIB_RECIPE + "Comment_List";
    public static final String ALI_PAGE_LIB_COMMENT_DETAIL = "Lib_Comment_Detail";
    public static final String ALI_PAGE_LIB_OPER_COMMENT_LIST = "Lib_Oper_Comment_List";
    public static final String ALI_PAGE_LIB_HOT_COMMENT_LIST = "Lib_Hot_Comment_List";
    public static final String ALI_PAGE_QBB_VACCIN_DETAIL = "Qbb_Vaccin_Detail";
    /**
     * This yields "Lib_Recipe_Plan_Detail". It and the next three are again built from
     * ALI_PAGE_LIB_RECIPE, even though other constants sit between them.
     */
    public static final String ALI_PAGE_LIB_RECIPE_PLAN_DETAIL = ALI_PAGE_LIB_RECIPE + "Plan_Detail";
    public static final String ALI_PAGE_LIB_RECIPE_MATERIAL_DETAIL = ALI_PAGE_LIB_RECIPE + "Material_Detail";
    public static final String ALI_PAGE_LIB_RECIPE_DETAIL = ALI_PAGE_LIB_RECIPE + "Detail";
    /**
     * This yields "Lib_Recipe_Collection_Plan", which differs from
     * ALI_PAGE_LIB_RECIPE_COLLECTION_LIST only in its last word.
     */
    public static final String ALI_PAGE_LIB_RECIPE_COLLECTION_PLAN = ALI_PAGE_LIB_RECIPE + "Collection_Plan";
    /**
     * "AdPre" and "AdScreen" are short unbroken words. "AdScreen" is also the leading text of the
     * ALI_BHV_TYPE_ADSCREEN_ values further down, though those are written as literals.
     */
    public static final String ALI_PAGE_ADPRE = "AdPre";
    public static final String ALI_PAGE_ADSCREEN = "AdScreen";
    public static final String ALI_PAGE_LIB_MAIN = "Lib_Main";
    public static final String ALI_PAGE_LIB_SEARCH = "Lib_Search";
    /**
     * Here the separator sits in the suffix: "Lib_Search" + "_More" gives "Lib_Search_More". The
     * album, article, audio and recipe prefixes instead end in an underscore, and their suffixes
     * do not start with one.
     */
    public static final String ALI_PAGE_LIB_SEARCH_MORE = ALI_PAGE_LIB_SEARCH + "_More";
    public static final String ALI_PAGE_TREASURY_ADD_COMMENT = "Treasury_Add_Comment";
    public static final String ALI_PAGE_TREASURY_ADD_REPLY = "Treasury_Add_Reply";
    public static final String ALI_PAGE_IM_SHARE_LIST = "IM_Share_List";
    public static final String ALI_PAGE_COMMUNITY_COMMENT_DETAIL = "Community_Comment_Detail";
    public static final String ALI_PAGE_LIB_COLLECTION_MAIN = "Lib_Collection_Main";
    public static final String ALI_PAGE_BABY_BEAN = "Baby_Bean";
    /**
     * The field name and the value order their words differently; the value is
     * "Idea_Answer_Add_Comment". Match records by the value, not by the name.
     */
    public static final String ALI_PAGE_IDEA_ADD_COMMENT = "Idea_Answer_Add_Comment";
    public static final String ALI_PAGE_IDEA_ANSWER_DETAIL = "Idea_Answer_Detail";
    public static final String ALI_PAGE_COMMUNITY_MAIN = "Community_Main";
    public static final String ALI_PAGE_COMMUNITY_ADD_REPLY = "Community_Add_Reply";
    public static final String ALI_PAGE_IDEA_QUESTION_DETAIL = "Idea_Question_Detail";
    public static final String ALI_PAGE_IDEA_COMMENT_LIST = "Idea_Comment_List";
    /**
     * The value is "Idea_Add_Answer", with Add before Answer, the reverse of the field name; the
     * question page below follows the same Add-first order.
     */
    public static final String ALI_PAGE_IDEA_ANSWER_ADD = "Idea_Add_Answer";
    public static final String ALI_PAGE_IDEA_QUESTION_ADD = "Idea_Add_Question";
    public static final String ALI_PAGE_ADD_BABY_CHOOSE_GENDER = "Add_Baby_Choose_Gender";
    public static final String ALI_PAGE_COMMUNITY_TAG_MORE = "Community_Tag_More";
    /**
     * Three interaction pages share the "Message_Interaction" text. The base page is a prefix of
     * the like and follow pages, so only equals separates them.
     */
    public static final String ALI_PAGE_MESSAGE_INTERACTION = "Message_Interaction";
    public static final String ALI_PAGE_MESSAGE_INTERACTION_LIKE = "Message_Interaction_Like";
    public static final String ALI_PAGE_MESSAGE_INTERACTION_FOLLOW = "Message_Interaction_Follow";
    public static final String ALI_PAGE_COMMUNITY_ADD_COMMENT = "Community_Add_Comment";
    public static final String ALI_PAGE_MESSAGE_ENTERPRISE = "Message_Enterprise";
    public static final String ALI_PAGE_MESSAGE_ACTIVITY = "Message_Activity";
    public static final String ALI_PAGE_MESSAGE_ACTIVITY_DETAIL = "Message_Activity_Detail";

    /**
     * "Page_AppMonitor" writes "Page_" in front of the text of ALI_EVENT_LABEL_APP_MONITOR by
     * hand. It is a literal and does not follow that label.
     */
    public static final String ALI_PAGE_APP_MONITOR = "Page_AppMonitor";
    public static final String ALI_PAGE_BASE = "Page_Base";
    public static final String ALI_PAGE_ORIGIN = "Origin";
    public static final String ALI_PAGE_QR_SCAN = "QR_Scan";
    /**
     * "Life" equals ALI_VALUE_TYPE_TAB_LIFE, so this page name and that tab value cannot be told
     * apart by their text.
     */
    public static final String ALI_PAGE_LIFE = "Life";
    public static final String ALI_PAGE_MORE = "More";
    public static final String ALI_PAGE_BABYLIST = "Baby_List";
    public static final String ALI_PAGE_QBB_BABY_INFO = "Qbb_Baby_Info";
    public static final String ALI_PAGE_QBB_TIMELINE = "Qbb_Timeline";
    public static final String ALI_PAGE_QBB_FIRSTTIME = "Qbb_FirstTime";
    public static final String ALI_PAGE_QBB_GROWTH = "Qbb_Growth";
    /**
     * The value joins "FirstTime" and "Data" with no underscore between them, then adds "_List";
     * the field name does not spell the value out.
     */
    public static final String ALI_PAGE_FT_LIST = "FirstTimeData_List";
    public static final String ALI_PAGE_CHANGE_PASSWORD = "Change_Password";
    public static final String ALI_PAGE_EDIT_ACCOUNT_INFO = "Edit_Account_Info";
    public static final String ALI_PAGE_ADD_GROWTH = "Add_Growth";
    /**
     * This value equals ALI_VALUE_STICKER_STORE, so the page constant and the value constant are
     * one interned string.
     */
    public static final String ALI_PAGE_BP_STICKER_STORE = "Sticker_Store";
    public static final String ALI_PAGE_BBSTORY_THEME_PREVIEW = "Bbstory_Theme_Preview";
    public static final String ALI_PAGE_BBSTORY_THEME_STORE = "Bbstory_Theme_Store";
    public static final String ALI_PAGE_MSG_NOTIFICATION = "Msg_Notification";
    public static final String ALI_PAGE_LOGIN_FAST = "Login_Fast";
    /**
     * The AI page values mix spelling styles. Some are fully upper case, like "AI_CHANGE_BABY" and
     * "AI_MAIN"; others are mixed, like "Ai_Search_Device" or "AI_ChooseAlbum". Each must be
     * copied exactly, since "AI_Main" would not match.
     */
    public static final String ALI_PAGE_AI_CHANGE_BABY = "AI_CHANGE_BABY";
    public static final String ALI_PAGE_CAL_DUEDATE = "Cal_DueDate";
    /**
     * The "_New" variants below append a word to these two names, so a startsWith test on the
     * older name also matches the new one.
     */
    public static final String ALI_PAGE_REGISTER_PHONE_COMPLETE = "Register_Phone_Complete";
    public static final String ALI_PAGE_REGISTER_PHONE_INPUT = "Register_Phone_Input";
    public static final String ALI_PAGE_REGISTER_PHONE_COMPLETE_NEW = "Register_Phone_Complete_New";
    public static final String ALI_PAGE_REGISTER_PHONE_INPUT_NEW = "Register_Phone_Input_New";
    public static final String ALI_PAGE_PERSON_INFO = "Person_Info";
    public static final String ALI_PAGE_PERSON_INFO_INPUT = "Person_Info_Input";
    public static final String ALI_PAGE_CODE_INPUT = "Code_Input";
    public static final String ALI_PAGE_FIND_PASSWORD_SET = "Find_Password_Set";
    public static final String ALI_PAGE_FIND_PASSWORD_CODE_INPUT = "Find_Password_Code_Input";
    public static final String ALI_PAGE_FIND_PASSWORD = "Find_Password";
    /**
     * "Vaccine_Baby_List" and "Growth_Baby_List" end with ALI_PAGE_BABYLIST's "Baby_List", so an
     * endsWith check would match all three pages.
     */
    public static final String ALI_PAGE_Vaccine_BABY_LIST = "Vaccine_Baby_List";
    public static final String ALI_PAGE_Growth_BABY_LIST = "Growth_Baby_List";
    public static final String ALI_PAGE_NEWS_LIST = "News_List";
    public static final String ALI_PAGE_NEWS_COLLECTION_LIST = "News_Collection_List";
    public static final String ALI_PAGE_NEWS_COLLECTION_SEARCH = "News_Collection_Search";
    /**
     * These pages write "SNS_" in capitals, while ALI_PARAM_SNS_TYPE and its values use "Sns_".
     * Because comparison is case-sensitive, the two spellings never match each other.
     */
    public static final String ALI_PAGE_SNS_REGISTER_COMPLETE = "SNS_Register_Complete";
    public static final String ALI_PAGE_SNS_CODE_INPUT = "SNS_Code_Input";
    public static final String ALI_PAGE_SNS_PASSWORD_INPUT = "SNS_Password_Input";
    public static final String ALI_PAGE_SNS_PHONE_BIND = "SNS_Phone_Bind";
    /**
     * These eight pages share the "Event_" prefix. ALI_EVENT_LABEL_EVENTV3 is "EventV3", with no
     * underscore, so it does not start with that prefix.
     */
    public static final String ALI_PAGE_EVENT_TOPIC_LIST = "Event_Topic_List";
    public static final String ALI_PAGE_EVENT_TOPIC_EXPLAIN = "Event_Topic_Explain";
    public static final String ALI_PAGE_EVENT_POST_ADD = "Event_Post_Add";
    public static final String ALI_PAGE_EVENT_POST_DETAIL = "Event_Post_Detail";
    public static final String ALI_PAGE_EVENT_POST_LIST = "Event_Post_List";
    public static final String ALI_PAGE_EVENT_OWN_LIST = "Event_Own_List";
    public static final String ALI_PAGE_EVENT_REPORT_ADD = "Event_Report_Add";
    public static final String ALI_PAGE_EVENT_REPORT_LIST = "Event_Report_List";
    public static final String ALI_PAGE_AI_MAIN = "AI_MAIN";
    /**
     * "Im_Room_Input" writes the first word as "Im", unlike the "IM_" used by the other room pages
     * such as ALI_PAGE_IM_ROOM. The two spellings are different strings.
     */
    public static final String ALI_PAGE_ROOM_INPUT = "Im_Room_Input";
    /**
     * "Settings" is plural and capitalised, while ALI_VALUE_TYPE_SETTING is "setting", so they are
     * distinct strings.
     */
    public static final String ALI_PAGE_SETTINGS = "Settings";
    public static final String ALI_PAGE_AI_THEME_LIST = "AI_THEME_LIST";
    public static final String ALI_PAGE_AI_THEME_DETAIL = "AI_THEME_DETAIL";
    public static final String ALI_PAGE_AI_DEVICE_MANAGE = "AI_DEVICE_MANAGE";
    /**
     * This value differs from ALI_PAGE_AI_SEARCH_DEVICE_FAIL by more than the suffix:
     * "Ai_Search_Device" versus "AI_SEARCH_DEVICE_FAIL". A prefix test on this value does not
     * catch the failure page.
     */
    public static final String ALI_PAGE_AI_SEARCH_DEVICE = "Ai_Search_Device";
    public static final String ALI_PAGE_AI_SEARCH_DEVICE_FAIL = "AI_SEARCH_DEVICE_FAIL";
    public static final String ALI_PAGE_AI_CHOOSE_RELATIVE = "AI_CHOOSE_RELATIVE";
    /**
     * "System_Message" is also the value of PAGE.PAGE_SYSTEM_MESSAGE in the nested class. Using
     * both as case labels in one switch on String would not compile, because duplicate constant
     * labels are rejected.
     */
    public static final String ALI_PAGE_SYSTEM_MESSAGE = "System_Message";
    public static final String ALI_PAGE_AI_INPUT_WIFI = "AI_INPUT_WIFI";
    public static final String ALI_PAGE_AI_STORY = "AI_STORY";
    public static final String ALI_PAGE_AI_CHILD_SONG = "AI_CHILD_SONG";
    public static final String ALI_PAGE_AI_ENGLISH = "AI_ENGLISH";
    public static final String ALI_PAGE_AI_HABIT = "AI_HABIT";
    /**
     * "Community_" ends in an underscore like the other prefixes, but no field in this class is
     * built from it. The community pages below write "Community_" out in their own literals.
     */
    public static final String ALI_PAGE_COMMUNITY = "Community_";
    public static final String ALI_PAGE_AI_RELATE_BABY = "AI_RELATE_BABY";
    public static final String ALI_PAGE_AI_CHOOSE_DEVICE = "AI_CHOOSE_DEVICE";
    public static final String ALI_PAGE_AI_CHILD_LOCK = "AI_CHILD_LOCK";
    public static final String ALI_PAGE_AI_NIGHT_LIGHT = "AI_NIGHT_LIGHT";
    public static final String ALI_PAGE_AI_NIGHT_LIGHT_TIMER = "AI_NIGHT_LIGHT_TIMER";
    public static final String ALI_PAGE_AI_SETTING = "AI_SETTING";
    public static final String ALI_PAGE_AI_ALARM_LIST = "AI_ALARM_LIST";
    public static final String ALI_PAGE_AI_SLEEP = "AI_SLEEP";
    public static final String ALI_PAGE_AI_SINOLOGY = "AI_SINOLOGY";
    public static final String ALI_PAGE_AI_CHOOSE_ALBUM = "AI_ChooseAlbum";
    public static final String ALI_PAGE_AI_AUDIO_LIST = "AI_AudioList";
    /**
     * The value "AI_BIND_DEVICE" is longer than the field name and is a prefix of
     * ALI_PAGE_AI_BIND_DEVICE_FAIL's value.
     */
    public static final String ALI_PAGE_AI_BIND = "AI_BIND_DEVICE";
    public static final String ALI_PAGE_AI_DAILY_LISTEN = "AI_TingTingList";
    public static final String ALI_PAGE_AI_BIND_DEVICE_FAIL = "AI_BIND_DEVICE_FAIL";
    public static final String ALI_PAGE_AI_SLEEP_STORY = "AI_SleepStory";
    /**
     * From here on, the community page values all start with "Community_" as literals.
     * "Community_Add_Post" is a prefix of "Community_Add_Post_Confirm", so only equals tells them
     * apart.
     */
    public static final String ALI_PAGE_COMMUNITY_ADD_POST = "Community_Add_Post";
    public static final String ALI_PAGE_COMMUNITY_FRESH_POST_LIST = "Community_Fresh_Post_List";
    public static final String ALI_PAGE_COMMUNITY_ADD_POST_CONFIRM = "Community_Add_Post_Confirm";
    public static final String ALI_PAGE_COMMUNITY_FOOT_PRINT = "Community_Foot_Print";
    public static final String ALI_PAGE_COMMUNITY_APPLY_FOR_HOT = "Community_Apply_For_Hot";
    public static final String ALI_PAGE_COMMUNITY_USER_INFO = "Community_User_Info";
    public static final String ALI_PAGE_COMMUNITY_USER_LIKE_LIST = "Community_User_Like_List";
    public static final String ALI_PAGE_COMMUNITY_FOLLOWED_LIST = "Community_Followed_List";
    public static final String ALI_PAGE_COMMUNITY_SEARCH = "Community_Search";
    public static final String ALI_PAGE_COMMUNITY_SEARCH_RESULT = "Community_Search_Result";
    public static final String ALI_PAGE_COMMUNITY_SEARCH_USER_LIST = "Community_Search_User_List";
    public static final String ALI_PAGE_COMMUNITY_SEARCH_USER_RESULT = "Community_Search_User_Result";
    /**
     * The value reads "Community_Followed_User_List". ALI_PAGE_COMMUNITY_FOLLOWED_LIST is
     * "Community_Followed_List", one word shorter.
     */
    public static final String ALI_PAGE_COMMUNITY_FOLLOWD_USER_LIST = "Community_Followed_User_List";
    public static final String ALI_PAGE_COMMUNITY_LIKE_USER_LIST = "Community_Like_User_List";
    public static final String ALI_PAGE_COMMUNITY_POST_DETAIL = "Community_Post_Detail";
    public static final String ALI_PAGE_COMMUNITY_CHOOSE_EXPERT = "Community_Choose_Expert";
    public static final String ALI_PAGE_COMMUNITY_FANS_LIST = "Community_Fans_List";
    public static final String ALI_PAGE_COMMUNITY_COLLECTION_LIST = "Community_Collection_List";
    public static final String ALI_PAGE_COMMUNITY_TRACK_LIST = "Community_Track_List";
    public static final String ALI_PAGE_COMMUNITY_TAG_DETAIL = "Community_Tag_Detail";
    public static final String ALI_PAGE_COMMUNITY_HOT_COMMENT_LIST = "Community_Hot_Comment_List";
    public static final String ALI_PAGE_COMMUNITY_BATCH_FOLLOW_LIST = "Community_Batch_Follow_List";
    /**
     * The overlay page appends "_Overlay" to the batch-follow list value, so that value is a
     * prefix of this one.
     */
    public static final String ALI_PAGE_COMMUNITY_BATCH_FOLLOW_LIST_OVERLAY = "Community_Batch_Follow_List_Overlay";
    public static final String ALI_PAGE_COMMUNITY_FOLLOW = "Community_Follow";
    public static final String ALI_PAGE_LIB_FAVNEWS_SEARCH_LIST = "Lib_FavNews_Search_List";
    public static final String ALI_PAGE_LIB_FOOD_COMMENT_LIST = "Lib_Food_Comment_List";
    public static final String ALI_PAGE_LIB_FOOD_MAIN = "Lib_Food_Main";
    public static final String ALI_PAGE_LIB_FOOD_LIST = "Lib_Food_List";
    public static final String ALI_PAGE_LIB_FOOD_DETAIL = "Lib_Food_Detail";
    public static final String ALI_PAGE_LIB_FOOD_COLLECTION_LIST = "Lib_Food_Collection_List";
    /**
     * This equals ALI_PAGE_LIB_ARTICLE + "Search_List" in text, but it is written as a literal, so
     * it would drift from the other article pages if that prefix were edited.
     */
    public static final String ALI_PAGE_LIB_ARTICLE_SEARCH_LIST = "Lib_Article_Search_List";
    /**
     * "Lib_Top_Album_List" does not start with ALI_PAGE_LIB_ALBUM's "Lib_Album_", so a prefix test
     * for album pages misses it.
     */
    public static final String ALI_PAGE_LIB_TOP_ALBUM_LIST = "Lib_Top_Album_List";
    public static final String ALI_PAGE_AUDIO_RECORD = "Audio_Record";
    public static final String ALI_PAGE_CAMERA = "Camera";
    public static final String ALI_PAGE_QBB_RELATIVE_LIST_CHOOSE = "Qbb_Relative_List_Choose";
    public static final String ALI_PAGE_QBB_RELATIVE_LIST = "Qbb_Relative_List";
    public static final String ALI_PAGE_INVITE_CODE = "Invite_Code";
    public static final String ALI_PAGE_H5 = "H5";
    public static final String ALI_PAGE_SEND_INVITE = "Send_Invite";
    /**
     * This value equals ALI_VALUE_TYPE_TAB_PGNT_PARENTING, so the page and the tab value are the
     * same interned string.
     */
    public static final String ALI_PAGE_PGNT_PARENT = "Pregnant_Parenting";
    public static final String ALI_PAGE_QBB_ADD_RECORD = "Qbb_Add_Record";
    public static final String ALI_PAGE_QBB_ADD_RECORD_SHARE = "Qbb_Add_Record_Share";
    public static final String ALI_PAGE_AI_CONFIG_TYPE = "AI_Config_Type";
    public static final String ALI_PAGE_AI_INPUT_WIFI_PW = "Ai_Input_Wifi_PW";
    public static final String ALI_PAGE_AI_BIND_WIFI_LIST = "Ai_Bind_Wifi_List";
    public static final String ALI_PAGE_ACT_VIEW_RANGE_EDIT = "Act_View_Range_Edit";
    public static final String ALI_PAGE_ACT_VIEW_RANGE_ADD = "Act_View_Range_Add";
    public static final String ALI_PAGE_ACCOUNT_INFO = "Account_Info";
    public static final String ALI_PAGE_AI_WIFI_PRESET = "AI_Wifi_Preset";
    public static final String ALI_PAGE_ACTIVITY_SEARCH = "Activity_Search";
    public static final String ALI_PAGE_ACTIVITY_SEARCH_CALENDER_RESULT = "Activity_Search_Calender_Result";
    public static final String ALI_PAGE_CLASS_CREATE = "Class_Create";
    /**
     * The field name and the value share no words in the same form. The value is
     * "ActivityCreateLine", one camel-cased word with no underscores.
     */
    public static final String ALI_PAGE_TIME_LINE_LOCAL = "ActivityCreateLine";
    public static final String ALI_PAGE_ACT_LOCATION_TAB = "Act_Location_Tab";
    public static final String ALI_PAGE_SELECT_ACT_PRIVACY = "Select_Act_Privacy";
    public static final String ALI_PAGE_SELECT_ACT_TIME = "Select_Act_Time";
    public static final String ALI_PAGE_PARENTING_LIBRARY = "Parenting_Library";
    /**
     * The three Eva pages begin "Eva_", as does ALI_PAGE_EVA_START, which is declared among the
     * parameter keys.
     */
    public static final String ALI_PAGE_EVA_MS_EDIT = "Eva_Milestone_Edit";
    public static final String ALI_PAGE_EVA_MS_DETAIL = "Eva_Milestone_Detail";
    public static final String ALI_PAGE_EVA_LIST = "Eva_List";
    public static final String ALI_PAGE_BBSTORY_NEWYEAR_CONFIRM = "Bbstory_NewYear_Confirm";
    /**
     * All mall page values start with "Mall_" and are literals; none is composed from
     * ALI_PAGE_MALL.
     */
    public static final String ALI_PAGE_MALL_FAV_GOODS = "Mall_Fav_Goods";
    public static final String ALI_PAGE_MALL_ORDER_CONFIRM = "Mall_Order_Confirm";
    public static final String ALI_PAGE_MALL_ORDER_DETAIL = "Mall_Order_Detail";
    public static final String ALI_PAGE_MALL_CART = "Mall_Cart";
    public static final String ALI_PAGE_MALL_SEARCH = "Mall_Search";
    public static final String ALI_PAGE_MALL_PRODUCT_COMMENT_LIST = "Mall_Product_Comment_List";
    public static final String ALI_PAGE_MALL_ADD_COUPON = "Mall_Add_Coupon";
    public static final String ALI_PAGE_MALL_SELECT_GOODS_FOR_COMMENT = "Mall_Select_Goods_For_Comment";
    public static final String ALI_PAGE_MALL_COMMENT = "Mall_Comment";
    public static final String ALI_PAGE_MALL_MAMIYIN = "Mall_MamiYin";
    public static final String ALI_PAGE_MALL_MY_ORDER = "Mall_My_Order";
    /**
     * The value is "Mall_Prepare_Order". ALI_PAGE_MALL_PREPARE's "Mall_Prepare" is its prefix, so
     * a startsWith test on that shorter value matches both pages.
     */
    public static final String ALI_PAGE_MALL_PARPARE_ORDER = "Mall_Prepare_Order";
    public static final String ALI_PAGE_FEEDBACK = "FeedBack";
    public static final String ALI_PAGE_MALL_PAY_RESULT = "Mall_Pay_Result";
    public static final String ALI_PAGE_MALL_ADDRESS_LIST = "Mall_Address_List";
    public static final String ALI_PAGE_MALL_ADD_ADDRESS = "Mall_Add_Address";
    /**
     * "Mall_Category_" ends in an underscore like a prefix, yet nothing in this class appends to
     * it. ALI_PARAM_MALL_CATEGORY is "Mall_Category", without the underscore and one character
     * shorter.
     */
    public static final String ALI_PAGE_MALL = "Mall_Category_";
    public static final String ALI_PAGE_MALL_MAMIYIN_DETAIL = "Mall_MamiYin_Detail";
    public static final String ALI_PAGE_MALL_MAMIYIN_MAKE_ALBUM = "Mall_MamiYin_Make_Album";
    public static final String ALI_PAGE_MALL_NORMAL_DETAIL = "Mall_Normal_Detail";
    public static final String ALI_PAGE_MALL_ITEM_DETAIL = "Mall_Item_Detail";
    /**
     * This value equals ALI_PARAM_MALL_DIRECTORY, a parameter key declared later.
     */
    public static final String ALI_PAGE_MALL_DIRECTORY = "Mall_Directory";
    public static final String ALI_PAGE_MALL_AFTER_SALE_APPLY = "Mall_After_Sale_Apply";
    public static final String ALI_PAGE_MALL_LOGISTICS = "Mall_Logistics";
    public static final String ALI_PAGE_MALL_LOGISTICS_DETAIL = "Mall_Logistics_Detail";
    public static final String ALI_PAGE_MALL_AFTER_SALE_DETAIL = "Mall_After_Sale_Detail";
    /**
     * This value equals ALI_PARAM_MALL_AREA, so the page name and that parameter key are one
     * interned string.
     */
    public static final String ALI_PAGE_MALL_AREA = "Mall_Area";
    public static final String ALI_PAGE_MALL_COUPON = "Mall_Coupon";
    public static final String ALI_PAGE_MALL_FULL_REBATE = "Mall_Full_Rebate";
    public static final String ALI_PAGE_MALL_ADD_ON = "Mall_Add_On";
    public static final String ALI_PAGE_MALL_SEC_KILL = "Mall_Sec_Kill";
    public static final String ALI_PAGE_MALL_SELECT_COUPON = "Mall_Select_Coupon";
    public static final String ALI_PAGE_MALL_MY_REMIND = "Mall_My_Remind";
    public static final String ALI_PAGE_MALL_EDIT_ADDRESS = "Mall_Edit_Address";
    public static final String ALI_PAGE_MALL_PREPARE = "Mall_Prepare";
    public static final String ALI_PAGE_MALL_ID_CARD = "Mall_ID_Card";
    public static final String ALI_PAGE_DONT_DISTURB = "Dont_Disturb";
    /**
     * "Page_Question_List" carries a "Page_" prefix that most page values here do not.
     */
    public static final String ALI_PAGE_QUESTION_LIST = "Page_Question_List";
    public static final String ALI_PAGE_BP_PHOTO_EDIT = "BP_Photo_Edit";
    public static final String ALI_PAGE_PRIVACY_MAIN = "Privacy_Main";
    public static final String ALI_PAGE_PRIVACY_POLICY = "Privacy_Policy";
    /**
     * "Create_Baby" and "Merge_Baby" are also the values of ALI_BHV_TYPE_CREATE_BABY and
     * ALI_BHV_TYPE_MERGR_BABY, so a page value and a behaviour type can be the same string.
     */
    public static final String ALI_PAGE_CREATE_BABY = "Create_Baby";
    public static final String ALI_PAGE_MERGR_BABY = "Merge_Baby";
    /**
     * PAGE.PAGE_TIMELINE_YEAR_CELL is "Page_Year_Timeline_Cell", with Year inserted before
     * Timeline, so it does not start with this value.
     */
    public static final String ALI_PAGE_TIMELINE_CELL = "Page_Timeline_Cell";
    public static final String ALI_PAGE_ABOUT = "About";
    public static final String ALI_PAGE_FAVORITE_ALBUM = "Favorite_Album";
    public static final String ALI_PAGE_SETTING_NEWS_BABYLIST = "Setting_News_Babylist";
    public static final String ALI_PAGE_AI_THEME_TYPE_MAIN = "AI_ThemeType_Main";
    public static final String ALI_PAGE_AI_ADD_NEW_WIFI = "Ai_Add_New_Wifi";
    public static final String ALI_PAGE_AI_WIFI_LIST = "Ai_Wifi_List";
    public static final String ALI_PAGE_TEACHER_INFO = "Teacher_Info";
    public static final String ALI_PAGE_RELATIVE_INFO = "Relative_Info";
    public static final String ALI_PAGE_TRANSFER_MANAGER_LIST = "Transfer_Manager_List";
    public static final String ALI_PAGE_BBSTORY_NEWYEAR_MAKE = "Bbstory_NewYear_Make";
    public static final String ALI_PAGE_EDIT_RELATIONSHIP = "Edit_RelationShip";
    public static final String ALI_PAGE_FINISH_RELATIONSHIP = "Finish_RelationShip";
    public static final String ALI_PAGE_COPY_SELECT_RELATIVE = "Copy_Select_Relative";
    /**
     * "Qbb_Preg_news" ends in lower-case "news", while the next value is "Qbb_PregBaby_Info". Copy
     * the case exactly.
     */
    public static final String ALI_PAGE_PREGNANT_NEWS = "Qbb_Preg_news";
    public static final String ALI_PAGE_PREGNANT_BABY_INFO = "Qbb_PregBaby_Info";
    /**
     * "Pregnant" is shared by this page, ALI_VALUE_TYPE_TAB_PGNT and ALI_VALUE_TYPE_PREGNANT. Many
     * other pages start with "Pregnant_".
     */
    public static final String ALI_PAGE_PREGNANT = "Pregnant";
    /**
     * This value equals ALI_VALUE_TYPE_PREGNANT_DIARY.
     */
    public static final String ALI_PAGE_PREGNANT_DIARY = "Pregnant_Diary";
    public static final String ALI_PAGE_PREGNANT_INSPECTION_RECORD = "Pregnant_Inspection_Record";
    public static final String ALI_PAGE_PREGNANT_INSPECTION_ADD = "Pregnant_Inspection_Add";
    public static final String ALI_PAGE_PREGNANT_WEIGHT = "Pregnant_Weight";
    public static final String ALI_PAGE_PREGNANT_INVITE = "Pregnant_Invite";
    public static final String ALI_PAGE_PREGNANT_PROJECT_ADD = "Pregnant_Project_Add";
    public static final String ALI_PAGE_PREGNANT_CUSTOM_INSPECTION = "Pregnant_Custom_Inspection";
    public static final String ALI_PAGE_UPLOAD_PHOTO = "Upload_Photo";
    public static final String ALI_PAGE_VIDEO_PLAY = "Video_Play";
    /**
     * The value is "VideoTrim"; it is not derived from the field name's Clip.
     */
    public static final String ALI_PAGE_VIDEO_CLIP = "VideoTrim";
    public static final String ALI_PAGE_CHOOSE_AREA = "Choose_Area";
    public static final String ALI_PAGE_SETTING_LANGUAGE = "Setting_Language";
    /**
     * The value "LitClass_Activity_Detail" is distinct from ALI_PAGE_MESSAGE_LIT_ACTIVITY_DETAIL's
     * "Message_Lit_Activity_Detail".
     */
    public static final String ALI_PAGE_LIT_ACTIVITY_DETAIL = "LitClass_Activity_Detail";
    /**
     * "local_gallery" is all lower case, unlike the capitalised words of most page names.
     */
    public static final String ALI_PAGE_LOCAL_GALLERY = "local_gallery";
    public static final String ALI_PAGE_AI_CONNECT_STATE_CHANGE = "Ai_Connect_State_Change";
    public static final String ALI_PAGE_PASTER_BOARD_BIND = "Paster_Board_Bind";
    public static final String ALI_PAGE_LIT_ADD_RECORD = "LitClass_Add_Record";

    /**
     * Behaviour type values begin here. Most start with a verb such as "Click_", "View_" or
     * "Open_", but the spelling of each varies and must be matched exactly.
     */
    public static final String ALI_BHV_TYPE_AI_CLICK_CONNECT = "Click_Connect";
    public static final String ALI_BHV_TYPE_AI_CLICK_PRESET = "Click_Preset";
    public static final String ALI_BHV_TYPE_AI_CLICK_KNOW = "Click_Know";
    public static final String ALI_BHV_TYPE_Click_DISAGREE = "Click_Disagree";
    public static final String ALI_BHV_TYPE_Click_AIPLAY = "Click_AIPlay";
    /**
     * "ClickNext" has no underscore. ALI_BHV_TYPE_CLICK_NEXT is "Click_Next" and
     * ALI_BHV_TYPE_CLICK_NEXT_ACTION is "Click_Next_Action", so these are three distinct strings.
     */
    public static final String ALI_BHV_TYPE_ClickNext = "ClickNext";
    /**
     * "ClickRecord" likewise differs from ALI_BHV_TYPE_CLICK_RECORD's "Click_Record" and from
     * "Click_Record_Time".
     */
    public static final String ALI_BHV_TYPE_ClickRecord = "ClickRecord";
    public static final String ALI_BHV_TYPE_ClickCapture = "ClickCapture";
    /**
     * "View" is a whole word. Many other values start with "View_", and ALI_BHV_TYPE_PAGE_VIEW is
     * "pageView" in camel case.
     */
    public static final String ALI_BHV_TYPE_VIEW = "View";
    public static final String ALI_BHV_TYPE_CLICK_CLASS_INFO = "Click_Class_Info";
    public static final String ALI_BHV_TYPE_CLICK_CALE = "Click_Cale";
    public static final String ALI_BHV_TYPE_CLICK_SWITCH = "Click_Switch";
    public static final String ALI_BHV_TYPE_SWITCH_KB = "Switch_Kb";
    public static final String ALI_BHV_TYPE_CLICK_ADD = "Click_Add";
    public static final String ALI_BHV_TYPE_CLICK_JOIN = "Click_Join";
    public static final String ALI_BHV_TYPE_CLICK_GATHER = "Click_Gather";
    /**
     * The remind-related values are "Open_Remind", "Cancel_Open_Remind", "Close_Remind",
     * "Click_Open_Remind" and "View_Open_Remind". "Open_Remind" occurs inside four of them, so a
     * contains test would match all four.
     */
    public static final String ALI_BHV_TYPE_OPEN_REMIND = "Open_Remind";
    public static final String ALI_BHV_TYPE_CLICK_TAB = "Click_Tab";
    public static final String ALI_BHV_TYPE_CLICK_AUDIO = "Click_Audio";
    public static final String ALI_BHV_TYPE_CLICK_VIDEO = "Click_Video";
    public static final String ALI_BHV_TYPE_CLICK_TEXT = "Click_Text";
    public static final String ALI_BHV_TYPE_OPEN_LIKE = "Open_Like";
    public static final String ALI_BHV_TYPE_CLICK_FANS = "Click_Fans";
    public static final String ALI_BHV_TYPE_CLICK_FOLLOWS = "Click_Follows";
    public static final String ALI_BHV_TYPE_CLICK_COLLECTS = "Click_Collects";
    public static final String ALI_BHV_TYPE_OPEN_CART = "Open_Cart";
    public static final String ALI_BHV_TYPE_OPEN_PREPARE_ORDER = "Open_Prepare_Order";
    public static final String ALI_BHV_TYPE_VIEW_IMAGE = "View_Image";
    public static final String ALI_BHV_TYPE_VIEW_LINK = "View_Link";
    public static final String ALI_BHV_TYPE_VIEW_BUBBLE = "View_Bubble";
    public static final String ALI_BHV_TYPE_CHECK_LANGUAGE = "Check_Language";
    public static final String ALI_BHV_TYPE_CLICK_RETURN = "Click_Return";
    public static final String ALI_BHV_TYPE_VIEW_UPDATE = "View_Update";
    /**
     * Success and failure differ only in the suffix after "UpdateApp_".
     */
    public static final String ALI_BHV_TYPE_UPDATE_APP_SUCCESS = "UpdateApp_Success";
    public static final String ALI_BHV_TYPE_UPDATE_APP_FAIL = "UpdateApp_Fail";
    public static final String ALI_BHV_TYPE_CLICK_AGREE = "Click_Agree";
    public static final String ALI_BHV_TYPE_SLIDE = "Slide";
    public static final String ALI_BHV_TYPE_CLICK_NEXT_ACTION = "Click_Next_Action";
    public static final String ALI_BHV_TYPE_CLICK_ACTION = "Click_Action";
    public static final String ALI_BHV_TYPE_CLICK_BABY_ACTION = "Click_Baby_Action";
    public static final String ALI_BHV_TYPE_OPEN_SEARCH = "Open_Search";
    public static final String ALI_BHV_TYPE_CLICK_BACK = "Click_Back";
    public static final String ALI_BHV_TYPE_CLICK_BUY = "Click_Buy";
    public static final String ALI_BHV_TYPE_COLLECT = "Collect";
    /**
     * "Make_sure" has a lower-case s. ALI_BHV_TYPE_CLICK_SURE and ALI_BHV_TYPE_SURE spell "Sure"
     * with a capital.
     */
    public static final String ALI_BHV_TYPE_MAKE_SURE = "Make_sure";
    public static final String ALI_BHV_TYPE_CANCEL_OPEN_REMIND = "Cancel_Open_Remind";
    public static final String ALI_BHV_TYPE_CLOSE_REMIND = "Close_Remind";
    public static final String ALI_BHV_TYPE_CHOOSE_AVATAR_CAMERA = "Choose_Avatar_Camera";
    public static final String ALI_BHV_TYPE_CHOOSE_AVATAR_ALBUM = "Choose_Avatar_Album";
    public static final String ALI_BHV_TYPE_SET_INFO = "Set_Info";
    public static final String ALI_BHV_TYPE_SEARCH = "Search";
    public static final String ALI_BHV_TYPE_CLOSE = "Close";
    public static final String ALI_BHV_TYPE_CLICK = "Click";
    public static final String ALI_BHV_TYPE_OPEN_INVITE = "Open_Invite";
    /**
     * "Request" is also the value of ALI_PARAM_APP_FLOW_REQ, a parameter key. It is also a prefix
     * of "Request_Success" and "Request_Fail".
     */
    public static final String ALI_BHV_TYPE_REQUEST = "Request";
    public static final String ALI_BHV_TYPE_REQUEST_SUCCESS = "Request_Success";
    public static final String ALI_BHV_TYPE_REQUEST_FAIL = "Request_Fail";
    /**
     * The open and close values share "Page_" and differ only in their last word.
     */
    public static final String ALI_BHV_TYPE_PAGE_OPEN = "Page_Open";
    public static final String ALI_BHV_TYPE_PAGE_CLOSE = "Page_Close";
    public static final String ALI_BHV_TYPE_GO_LOGIN = "Go_Login";
    /**
     * The value "Go_Reg" is shorter than the field name. "Go_Reg_Direct" extends it, so
     * startsWith("Go_Reg") matches both.
     */
    public static final String ALI_BHV_TYPE_GO_REGISTER = "Go_Reg";
    public static final String ALI_BHV_TYPE_CLICK_CODE = "Click_Code";
    public static final String ALI_BHV_TYPE_ADD_POST = "Add_Post";
    /**
     * The three FD_New_Track values share that text. The cancel value is "FD_New_Track_Cancel",
     * even though its field name runs TRACKCANCEL together.
     */
    public static final String ALI_BHV_TYPE_FD_NEW_TRACKCANCEL = "FD_New_Track_Cancel";
    public static final String ALI_BHV_TYPE_FD_NEW_TRACK_FIRST_ACT_APPEAR = "FD_New_Track_First_Act_Appear";
    public static final String ALI_BHV_TYPE_FD_NEW_TRACK_DETECT_OVER = "FD_New_Track_Detect_Over";

    public static final String ALI_BHV_TYPE_GO_REGISTER_DIRECT = "Go_Reg_Direct";
    /**
     * "Forget_password" has a lower-case p; ALI_BHV_TYPE_CLICK_FORGET is the separate value
     * "Click_Forget".
     */
    public static final String ALI_BHV_TYPE_FORGET_PWD = "Forget_password";
    public static final String ALI_BHV_TYPE_JUMP = "Jump";
    public static final String ALI_BHV_TYPE_GO_MAILBOX = "Go_Mailbox";
    public static final String ALI_BHV_TYPE_REACH_BOTTOM = "Reach_Bottom";
    /**
     * This value equals ALI_PAGE_LOGIN. "Login_Enter", "Login_API" and the page "Login_Email" all
     * start with it.
     */
    public static final String ALI_BHV_TYPE_LOGIN = "Login";
    public static final String ALI_BHV_TYPE_ENTER = "Enter";
    public static final String ALI_BHV_TYPE_CLOSE_COMMUNITY_RECOMMEND_USER = "Close_Community_Recommend_User";
    public static final String ALI_BHV_TYPE_COMMUNITY_RECOMMEND_USER_ENTER = "Community_Recommend_User_Enter";
    public static final String ALI_BHV_TYPE_CREATE_ACTI = "Create_Acti";
    public static final String ALI_BHV_TYPE_IM_SEARCH_USER = "IM_Search_User";
    public static final String ALI_BHV_TYPE_DRAG = "Drag";
    public static final String ALI_BHV_TYPE_EDITOR = "Editor";
    /**
     * The three manual-play values differ only in their final word: Audio, Video or Album.
     */
    public static final String ALI_BHV_TYPE_MANUAL_PLAY_AUDIO = "Manual_Play_Audio";
    public static final String ALI_BHV_TYPE_MANUAL_PLAY_VIDEO = "Manual_Play_Video";
    public static final String ALI_BHV_TYPE_MANUAL_PLAY_ALBUM = "Manual_Play_Album";
    public static final String ALI_BHV_TYPE_REACH = "Reach";
    public static final String ALI_BHV_TYPE_CLICK_LOSS = "Click_Loss";
    public static final String ALI_BHV_TYPE_CLOSE_AD = "Close_Ad";
    public static final String ALI_BHV_TYPE_SPREAD = "Spread";
    public static final String ALI_BHV_TYPE_LIKE = "Like";
    public static final String ALI_BHV_TYPE_CLICK_THEME = "Click_Theme";
    /**
     * "Click_First_Time" has an underscore between First and Time, while
     * ALI_BHV_TYPE_CLICK_FIRST_TIME is "Click_FirstTime" without it. The two values differ, and
     * their field names suggest the opposite spellings.
     */
    public static final String ALI_BHV_TYPE_CLICK_FT = "Click_First_Time";
    public static final String ALI_BHV_TYPE_CLICK_GROWTH = "Click_Growth";
    public static final String ALI_BHV_TYPE_CLICK_SPREAD = "Click_Spread";
    public static final String ALI_BHV_TYPE_CREATE_BABY = "Create_Baby";
    public static final String ALI_BHV_TYPE_MERGR_BABY = "Merge_Baby";
    /**
     * "Merge_Baby_True" extends ALI_BHV_TYPE_MERGR_BABY's "Merge_Baby", as does "Merge_Baby_Zone"
     * on the next line.
     */
    public static final String ALI_BHV_TYPE_MERGR_BABY_ID = "Merge_Baby_True";
    public static final String ALI_BHV_TYPE_MERGR_BABY_ZONE = "Merge_Baby_Zone";
    /**
     * "web_url_load" is entirely lower case, as are several play and upload values further on,
     * whereas most behaviour types are capitalised.
     */
    public static final String ALI_BHV_TYPE_WEB_URL_LOAD = "web_url_load";
    public static final String ALI_BHV_TYPE_CLICK_AUTO = "Click_Auto";
    /**
     * "Sync", "View_Sync" and ALI_BHV_TYPE_CLICK_SYNC's "Click_Sync" are three distinct values.
     */
    public static final String ALI_BHV_TYPE_SYNC = "Sync";
    public static final String ALI_BHV_TYPE_View_SYNC = "View_Sync";
    public static final String ALI_BHV_TYPE_CLICK_HOMEWORK = "Click_Homework";
    public static final String ALI_BHV_TYPE_CLICK_NOTICE = "Click_Notice";
    public static final String ALI_BHV_TYPE_CLICK_AVATAR = "Click_Avatar";
    public static final String ALI_BHV_TYPE_REVOKE = "Revoke";
    public static final String ALI_BHV_TYPE_PERIOD_RECORD = "PeriodRecord";
    public static final String ALI_BHV_TYPE_LOGIN_ENTER = "Login_Enter";
    public static final String ALI_BHV_TYPE_REGISTER_ENTER = "Register_Enter";
    public static final String ALI_BHV_TYPE_OPEN_EVENT_EXPLAIN = "Open_Event_Explain";
    /**
     * The behaviour-type values ending in "_API" are Login_API, Register_API, Baby_New_API,
     * Activity_New_API and Activity_Update_API, all with the suffix in capitals.
     */
    public static final String ALI_BHV_TYPE_LOGIN_API = "Login_API";
    public static final String ALI_BHV_TYPE_REGISTER_API = "Register_API";
    public static final String ALI_BHV_TYPE_CLICK_MORE = "Click_More";
    public static final String ALI_BHV_TYPE_MAKE = "Make";
    /**
     * "Play_Audio" is a prefix of ALI_BHV_TYPE_AUDIO_PLAY's "Play_Audio_Add_Up", and it differs in
     * case from "play_audio_download" and "play_audio_error". Compare whole values with equals.
     */
    public static final String ALI_BHV_TYPE_PLAY_AUDIO = "Play_Audio";
    public static final String ALI_BHV_TYPE_PLAY_VIDEO = "Play_Video";
    public static final String ALI_BHV_TYPE_PLAY_AUDIO_DOWNLOAD = "play_audio_download";
    public static final String ALI_BHV_TYPE_PLAY_VIDEO_ERROR = "play_video_error";
    public static final String ALI_BHV_TYPE_PLAY_AUDIO_ERROR = "play_audio_error";
    /**
     * "upload_video_convert" has the same form as ALI_BHV_TYPE_UPLOAD_PHOTO_CONVERT's
     * "upload_photo_convert"; both are lower case.
     */
    public static final String ALI_BHV_TYPE_UPLOAD_VIDEO_CONVERT = "upload_video_convert";
    public static final String ALI_BHV_TYPE_COMMENT = "Comment";
    public static final String ALI_BHV_TYPE_REMIND = "Remind";
    public static final String ALI_BHV_TYPE_BIND_BABY_SUCCESS = "Bind_Baby_Success";
    public static final String ALI_BHV_TYPE_CLICK_CHOOSE = "Click_Choose";
    /**
     * "Back", "Click_Back", "Click_Return" and BHV.BHV_TYPE_RETURN's "Return" are all different
     * values.
     */
    public static final String ALI_BHV_TYPE_BACK = "Back";
    public static final String ALI_BHV_TYPE_CLICK_OPEN_REMIND = "Click_Open_Remind";
    public static final String ALI_BHV_TYPE_CLICK_NEXT = "Click_Next";
    public static final String ALI_BHV_TYPE_SHARE = "Share";
    public static final String ALI_BHV_TYPE_ENSURE = "Ensure";
    public static final String ALI_BHV_TYPE_CHOOSE_AVATAR_GALLERY = "Choose_Avatar_Gallery";
    public static final String ALI_BHV_TYPE_CLICK_CHECK = "Click_Check";
    public static final String ALI_BHV_TYPE_SAVE = "Save";
    public static final String ALI_BHV_TYPE_PRINTING = "Printing";
    public static final String ALI_BHV_TYPE_PROBLEM = "Problem";
    public static final String ALI_BHV_TYPE_PUBLISH = "Publish";
    /**
     * This value equals ALI_VALUE_BIND, and it is a prefix of "Bind_Card", "Bind_Error" and
     * "Bind_Baby_Success".
     */
    public static final String ALI_BHV_TYPE_BIND = "Bind";
    public static final String ALI_BHV_TYPE_BIND_CARD = "Bind_Card";
    public static final String ALI_BHV_TYPE_ADD_RECORD = "Add_Record";
    public static final String ALI_BHV_TYPE_CLICK_SET = "Click_Set";
    public static final String ALI_BHV_TYPE_DELETE = "Delete";
    public static final String ALI_BHV_TYPE_CLICK_DELETE = "Click_Delete";
    public static final String ALI_BHV_TYPE_CLICK_EXPERT = "Click_Expert";
    public static final String ALI_BHV_TYPE_CLICK_QUIZ = "Click_Quiz";
    public static final String ALI_BHV_TYPE_CLICK_RECORD = "Click_Record";
    public static final String ALI_BHV_TYPE_CLICK_COMMUNITY = "Click_Community";
    public static final String ALI_BHV_TYPE_CLICK_HOME = "Click_Home";
    public static final String ALI_BHV_TYPE_CLICK_WEIXIN = "Click_Weixin";
    public static final String ALI_BHV_TYPE_ADD_ANSWER = "Add_Answer";
    public static final String ALI_BHV_TYPE_CLICK_ANSWER = "Click_Answer";
    public static final String ALI_BHV_TYPE_REPLY = "Reply";
    public static final String ALI_BHV_TYPE_AVATAR_LARGEVIEW = "Avatar_Largeview";
    public static final String ALI_BHV_TYPE_CLICK_RECORD_TIME = "Click_Record_Time";
    public static final String ALI_BHV_TYPE_ADD_CART = "Add_Cart";
    public static final String ALI_BHV_TYPE_FOLLOW = "Follow";
    public static final String ALI_BHV_TYPE_CLICK_ALBUM = "Click_Album";
    public static final String ALI_BHV_TYPE_CLICK_PHOTO_VIDEO = "Click_Photo_Video";
    public static final String ALI_BHV_TYPE_OPEN = "Open";
    /**
     * Some failure values start with "Ble_", such as "Ble_Read_Version_Failed" and
     * "Ble_Write_Failed", while others start with "Ai_". A prefix filter must cover both forms.
     */
    public static final String ALI_BHV_TYPE_READ_VERSION_FAILED = "Ble_Read_Version_Failed";
    /**
     * This value equals ALI_VALUE_SET_AVATAR, so the behaviour type and the value constant are one
     * interned string.
     */
    public static final String ALI_BHV_TYPE_SET_AVATAR = "Set_Avatar";
    public static final String ALI_BHV_TYPE_INSTANT_MAKE_ORDER = "Instant_Make_Order";
    public static final String ALI_BHV_TYPE_OPEN_HOME = "Open_Home";
    public static final String ALI_BHV_TYPE_OPEN_MAKE_ORDER = "Open_Make_Order";
    public static final String ALI_BHV_TYPE_ADD_PHOTO = "Add_Photo";
    /**
     * The value is "Chose" and does not spell out the field name. ALI_BHV_TYPE_CLICK_CHOOSE is
     * "Click_Choose".
     */
    public static final String ALI_BHV_TYPE_CHOOSE = "Chose";
    public static final String ALI_BHV_TYPE_CLICK_FIRST_TIME = "Click_FirstTime";
    /**
     * The value is "Click_My", not a form of the field name's MINE; ALI_EVENT_LABEL_Mine and
     * ALI_VALUE_TYPE_TAB_MINE use "Mine".
     */
    public static final String ALI_BHV_TYPE_CLICK_MINE = "Click_My";
    public static final String ALI_BHV_TYPE_CLICK_ENTER = "Click_Enter";
    public static final String ALI_BHV_TYPE_CLICK_SETTIME = "Click_SetTime";
    public static final String ALI_BHV_TYPE_CLICK_BEFORE = "Click_Before";
    public static final String ALI_BHV_TYPE_CLICK_TODAY = "Click_Today";
    public static final String ALI_BHV_TYPE_CLICK_POSTURE = "Click_Posture";
    public static final String ALI_BHV_TYPE_CANCEL_UPDATE = "Cancel_Update";
    public static final String ALI_BHV_TYPE_CLICK_SURE = "Click_Sure";
    public static final String ALI_BHV_TYPE_CLICK_UPDATE_NOW = "Click_Update_Now";
    public static final String ALI_BHV_TYPE_CLICK_PRIVACY = "Click_Privacy";
    public static final String ALI_BHV_TYPE_OPPOSE = "Oppose";
    public static final String ALI_BHV_TYPE_CLICK_ALL = "Click_All";
    public static final String ALI_BHV_TYPE_CLICK_DEVICE = "Click_Device";
    /**
     * "Start_Scan_Device" and "Start_Scan_Result" share "Start_Scan_".
     * BHV.BHV_START_SCAN_RESULT_NULL extends the result value with "_Null".
     */
    public static final String ALI_BHV_TYPE_BIND_START_SCAN_DEVICE = "Start_Scan_Device";
    public static final String ALI_BHV_TYPE_BIND_START_SCAN_RESULT = "Start_Scan_Result";
    public static final String ALI_BHV_TYPE_BIND_SCAN = "Ai_Bind_Scan";
    public static final String ALI_BHV_TYPE_BIND_ERROR = "Bind_Error";
    /**
     * This is a value constant declared among the behaviour types; only its ALI_VALUE_ name marks
     * it apart.
     */
    public static final String ALI_VALUE_BIND_AGAIN = "Bind_Again";
    public static final String ALI_BHV_TYPE_BIND_INIT_FAILED = "Ble_Bind_Init_Failed";
    public static final String ALI_BHV_TYPE_BIND_RECONNECT = "Ble_Bind_Reconnect";
    public static final String ALI_BHV_TYPE_BLE_CONNECT_STATE = "Ai_Ble_Connect_State";
    public static final String ALI_BHV_TYPE_CANCEL = "Cancel";
    /**
     * This value carries its own leading text, "BTAnalitics_BHV_Type_", unlike most behaviour
     * types. ALI_BHV_TYPE_VIDEO_STREAM_DOWNLOAD, ALI_BHV_TYPE_VIDEO_STREAM_FAILED and
     * ALI_BHV_TYPE_VIDEO_PLAY also start with "BTAnalitics_".
     */
    public static final String ALI_BHV_TYPE_JSBUNDLE_USEINFO = "BTAnalitics_BHV_Type_jsbundle_useInfo";
    public static final String ALI_BHV_TYPE_WRITE_STATUS_FAILED = "Ai_Write_Connect_Status_Failed";
    public static final String ALI_BHV_TYPE_READ_STATUS_FAILED = "Ai_Read_Connect_Status_Failed";
    public static final String ALI_BHV_TYPE_WIFI_MORE_LONG = "Ai_Wifi_Pwd_More_Long";
    public static final String ALI_BHV_TYPE_CLICK_WIFI_ACTION = "Click_Wifi_Action";
    public static final String ALI_BHV_TYPE_ADD_WIFI_ACTION = "Add_Wifi_Action";
    public static final String ALI_BHV_TYPE_WIFI_LIST_RESULT = "Wifi_List_Result";
    public static final String ALI_BHV_TYPE_BABY_NEW_API = "Baby_New_API";
    public static final String ALI_BHV_TYPE_ACT_NEW_API = "Activity_New_API";
    public static final String ALI_BHV_TYPE_ACT_UPDATE_API = "Activity_Update_API";
    /**
     * "App_Alive" and "Alive_Time" are separate values, and ALI_BHV_TYPE_APP_ALIVE_ALIVE_VALUE and
     * _KILLED_VALUE hold "Alive" and "Killed".
     */
    public static final String ALI_BHV_TYPE_APP_ALIVE = "App_Alive";
    public static final String ALI_BHV_TYPE_APP_ALIVE_TIME = "Alive_Time";
    public static final String ALI_BHV_TYPE_VIDEO_STREAM_DOWNLOAD = "BTAnalitics_Video_Stream_Download";
    public static final String ALI_BHV_TYPE_VIDEO_STREAM_FAILED = "BTAnalitics_Video_Stream_Failed";
    public static final String ALI_BHV_TYPE_VIDEO_PLAY = "BTAnalitics_Video_Play";
    public static final String ALI_BHV_TYPE_SEND_SMS = "Send_Sms";
    public static final String ALI_BHV_TYPE_GET_COUPON = "Get_Coupon";
    public static final String ALI_BHV_TYPE_USE_ITEM = "Use_Item";
    /**
     * The value is "App_Network_Traffic". The keys ALI_PARAM_APP_FLOW_REQ, ALI_PARAM_APP_FLOW_RES
     * and ALI_PARAM_FLOW_DAY, and the values "wifi", "mobile" and "all", are grouped further down.
     */
    public static final String ALI_BHV_TYPE_APP_FLOW = "App_Network_Traffic";
    /**
     * The value is "Click_Info", which does not contain the field name's BABY.
     */
    public static final String ALI_BHV_TYPE_CLICK_BABY_INFO = "Click_Info";
    public static final String ALI_BHV_TYPE_READ_CONNECT_STATE_RESULT = "Read_Connect_State_Result";
    public static final String ALI_BHV_TYPE_CLICK_TAG = "Click_Tag";
    public static final String ALI_BHV_TYPE_START_REWRITE_WIFI_LIST = "Start_Rewrite_Wifi_List";
    public static final String ALI_BHV_TYPE_GUIDE_ENTER_QBB = "Guide_Enter_Qbb";
    public static final String ALI_BHV_TYPE_FILE_UPLOAD_START = "File_Upload_Start";
    public static final String ALI_BHV_TYPE_FILE_UPLOAD_SUCCESS = "File_Upload_Success";
    public static final String ALI_BHV_TYPE_FILE_UPLOAD_ERROR = "File_Upload_Error";
    /**
     * Both timer values are lower case with underscores and share "application_to_" and "_timer".
     * The second field name ends in TIME while its value ends in "timer".
     */
    public static final String ALI_BHV_TYPE_APPLICATION_TO_LAUNCHER_TIMER = "application_to_launcher_timer";
    public static final String ALI_BHV_TYPE_APPLICATION_TO_INTERACTION_TIME = "application_to_interaction_timer";
    public static final String ALI_BHV_TYPE_NOTIFICATION_STATUS = "Notification_Status";
    public static final String ALI_BHV_TYPE_CLICK_NOINTEREST = "Click_NoInterest";
    public static final String ALI_BHV_TYPE_IM_SERVICE_MSG_COUNT = "IM_Service_Msg";
    /**
     * The background and foreground values differ only after "App_".
     */
    public static final String ALI_BHV_TYPE_APP_BACKGROUND = "App_Background";
    public static final String ALI_BHV_TYPE_APP_FOREGROUND = "App_Foreground";
    public static final String ALI_BHV_TYPE_CLICK_EXIT = "Click_Exit";

    /**
     * Parameter keys begin here and mix styles: "error" and "state_code" are lower case,
     * "bleState" is camel case and "Url" is capitalised. A key is matched exactly, so
     * ALI_PARAM_ERROR_CODE's "errorCode" is a different key from this one.
     */
    public static final String ALI_PARAM_ERROR = "error";
    public static final String ALI_PARAM_STATE_CODE = "state_code";
    public static final String ALI_PARAM_AI_BLE_STATE = "bleState";
    /**
     * "device_id" here and ALI_PARAM_DEVICE_ID's "deviceId" are two distinct keys, despite their
     * similar names.
     */
    public static final String ALI_PARAM_AI_DEVICE_ID = "device_id";
    public static final String ALI_PARAM_AI_DEVICE_COUNT = "device_count";
    public static final String ALI_PARAM_AI_BIND_BID = "bind_bid";
    /**
     * "Url" is capitalised, ALI_PARAM_RETURN_URL is "Return_Url" and ALI_PARAM_TO_URL is "toUrl";
     * all three are different keys.
     */
    public static final String ALI_PARAM_URL = "Url";
    public static final String ALI_PARAM_CLASS_ID = "Class_Id";
    public static final String ALI_PARAM_RETURN_URL = "Return_Url";
    public static final String ALI_PARAM_ITEM_TYPE = "Item_Type";
    /**
     * "ActivityId" differs from PARAM.PARAM_ACT_ID's "activityId" only in its first letter.
     * String.equals treats them as different keys, so whoever reads a record must use the same key
     * the writer used.
     */
    public static final String ALI_PARAM_ACTIVITY_ID = "ActivityId";
    /**
     * "Index" is a separate key from ALI_PARAM_VIEW_INDEX's "ViewIndex".
     */
    public static final String ALI_PARAM_INDEX = "Index";
    public static final String ALI_PARAM_FTID = "ftid";
    public static final String ALI_PARAM_HTTPDNS_REQUEST_TYPE = "httpDNSRequestType";
    public static final String ALI_PARAM_IS_NEW_VERSION = "isNewVersion";
    public static final String ALI_PARAM_IS_HTTPDNS = "isHttpDNS";
    public static final String ALI_PARAM_VERSION_CODE = "version_code";
    public static final String ALI_PARAM_DEVICE_ID = "deviceId";
    public static final String ALI_PARAM_BUFFER_PERCENTAGE = "Buffer_Percentage";
    public static final String ALI_PARAM_CLICK_BID = "click_bid";
    public static final String ALI_PARAM_TIMING = "timing";
    public static final String ALI_PARAM_CLICK_DEVICE_NAME = "click_device_name";
    public static final String ALI_PARAM_CONNECT_DEVICE_NAME = "connect_device_name";
    /**
     * "bid" is the bare key. ALI_PARAM_CLICK_BID and ALI_PARAM_AI_BIND_BID put it after another
     * word, and ALI_PARAM_TO_BID_LIST holds "tobidlist".
     */
    public static final String ALI_PARAM_BID = "bid";
    public static final String ALI_PARAM_NEW_STATE = "Ai_Connect_New_State";
    public static final String ALI_PARAM_BLE_SCAN_STATUS = "ai_ble_scan_status";
    /**
     * By value, the column key is "Y" and the row key on the next line is "X". ALI_PARAM_ROWNUM is
     * a third, separate key, "rowNum".
     */
    public static final String ALI_PARAM_COLUMN_NUM = "Y";
    public static final String ALI_PARAM_ROW_NUM = "X";
    public static final String ALI_PARAM_STEP = "Step";
    public static final String ALI_PARAM_CATEGORY_ID = "Cid";
    public static final String ALI_PARAM_PAGE_TYPE = "Page_Type";
    public static final String ALI_PARAM_SERVER = "Server";
    public static final String ALI_PARAM_EVA_ID = "EvaId";
    /**
     * This is a page name declared among the parameter keys. Its value starts with "Eva_", like
     * the Eva pages declared earlier.
     */
    public static final String ALI_PAGE_EVA_START = "Eva_Start";

    public static final String ALI_PAGE_MALL_MAIN = "Mall_Main";

    /**
     * Three tab values equal page names: the pregnant-parenting, life and pregnant ones. "Follow"
     * equals ALI_BHV_TYPE_FOLLOW. For these, the text alone does not say which constant produced
     * it.
     */
    public static final String ALI_VALUE_TYPE_TAB_PGNT_PARENTING = "Pregnant_Parenting";
    public static final String ALI_VALUE_TYPE_TAB_LIFE = "Life";
    public static final String ALI_VALUE_TYPE_TAB_QBB = "Qbb";
    /**
     * "Community" here differs only in case from ALI_VALUE_COMMUNITY's "community".
     */
    public static final String ALI_VALUE_TYPE_TAB_COMMUNITY = "Community";
    public static final String ALI_VALUE_TYPE_TAB_COMMUNITY_FOLLOW = "Follow";
    public static final String ALI_VALUE_TYPE_TAB_PARENTING = "Parenting";
    public static final String ALI_VALUE_TYPE_TAB_PGNT = "Pregnant";
    public static final String ALI_VALUE_TYPE_TAB_MINE = "Mine";
    public static final String ALI_VALUE_TYPE_TAB_MAIMAI = "Maimai";
    public static final String ALI_VALUE_TYPE_TAB_MALL = "Mall";
    public static final String ALI_VALUE_TYPE_TAB_MSG = "Msg";

    /**
     * These four names lack the ALI_ prefix. Their values all start with "Pregnant_", as does the
     * value of ALI_PAGE_PGNT_PARENT.
     */
    public static final String VALUE_TYPE_PGNT_NAV_ALBUM = "Pregnant_Album";
    public static final String VALUE_TYPE_PGNT_NAV_FOOD = "Pregnant_Food";
    public static final String VALUE_TYPE_PGNT_NAV_TOOL = "Pregnant_Tool_List";
    public static final String VALUE_TYPE_PGNT_NAV_RECORD = "Pregnant_Record";

    public static final String ALI_VALUE_TYPE_USER_INFO = "user_info";
    public static final String ALI_VALUE_TYPE_ADD_BABY = "add_baby";

    public static final String ALI_VALUE_TYPE_ARTICLE = "article";

    public static final String ALI_VALUE_TYPE_LITCLASS_ZONE = "LitClassZone";

    public static final String ALI_VALUE_ITEM_TYPE_ACTIVITY_TIP = "ActivityTip";
    public static final String ALI_VALUE_ITEM_TYPE_PHOTO_VIDEO = "Photo_Video";

    /**
     * Each base value has two variants made by appending "_direct" or "_edit": "community",
     * "community_direct" and "community_edit", and the same three for "timeline". All six are
     * literals, so the base is a prefix of its variants only by spelling.
     */
    public static final String ALI_VALUE_COMMUNITY = "community";
    public static final String ALI_VALUE_COMMUNITY_DIRECT = "community_direct";
    public static final String ALI_VALUE_COMMUNITY_EDIT = "community_edit";
    public static final String ALI_VALUE_TIMELINE = "timeline";
    public static final String ALI_VALUE_TIMELINE_DIRECT = "timeline_direct";
    public static final String ALI_VALUE_TIMELINE_EDIT = "timeline_edit";
    /**
     * These three ints are single-bit flags: 1, 1 << 1 = 2 and 1 << 2 = 4. They combine with |;
     * for example, red point plus text gives 1 | 4 = 5. A flag is tested with (mask & flag) != 0;
     * for 5, the image test gives 5 & 2 = 0, so the image flag is absent.
     */
    public static final int ALI_VALUE_COMMUNITY_HAS_RED_POINT = 1;
    /**
     * The value is 2. Because each flag owns one bit, the sum of any subset equals its bitwise OR,
     * so all three together are 7.
     */
    public static final int ALI_VALUE_COMMUNITY_HAS_IMAGE = 1 << 1;
    /**
     * The value is 4, the highest bit in use. A mask built from these flags lies between 0 and 7,
     * and a further flag would need 1 << 3 = 8 to stay distinct.
     */
    public static final int ALI_VALUE_COMMUNITY_HAS_TEXT = 1 << 2;

    /**
     * The values declared after this key each begin with the key's own text "Sns_Type", followed
     * by an underscore and one or two more words.
     */
    public static final String ALI_PARAM_SNS_TYPE = "Sns_Type";
    public static final String ALI_VALUE_SNS_TYPE_WECHAT = "Sns_Type_Wechat";
    public static final String ALI_VALUE_SNS_TYPE_WECHAT_QUAN = "Sns_Type_Wechat_Quan";
    public static final String ALI_VALUE_SNS_TYPE_WEIBO = "Sns_Type_Weibo";
    public static final String ALI_VALUE_SNS_TYPE_QQ = "Sns_Type_QQ";
    public static final String ALI_VALUE_SNS_TYPE_QQ_ZONE = "Sns_Type_QQ_Zone";
    public static final String ALI_VALUE_SNS_TYPE_COMMUNITY = "Sns_Type_Community";
    public static final String ALI_VALUE_SNS_TYPE_TIMELINE = "Sns_Type_Timeline";
    public static final String ALI_VALUE_SNS_TYPE_PHONE = "Sns_Type_Phone";
    public static final String ALI_VALUE_SNS_TYPE_EMAIL = "Sns_Type_Email";
    public static final String ALI_VALUE_SNS_TYPE_CODE = "Sns_Type_Code";
    public static final String ALI_VALUE_SNS_TYPE_SMS = "Sns_Type_Sms";
    public static final String ALI_VALUE_SNS_TYPE_IM = "Sns_Type_IM";
    /**
     * "news", "recipe", "album" and "chat" are lower case, while ALI_VALUE_AUDIO is the
     * capitalised "Audio".
     */
    public static final String ALI_VALUE_TYPE_NEWS = "news";
    public static final String ALI_VALUE_AUDIO = "Audio";
    public static final String ALI_VALUE_TYPE_RECIPE = "recipe";
    /**
     * "close" and "open" are lower case, while ALI_BHV_TYPE_CLOSE and ALI_BHV_TYPE_OPEN are
     * "Close" and "Open". A case-sensitive comparison keeps each value apart from the behaviour
     * type.
     */
    public static final String ALI_VALUE_CLOSE = "close";
    public static final String ALI_VALUE_OPEN = "open";
    public static final String ALI_VALUE_TYPE_MY_LESSON = "my_lesson";
    public static final String ALI_PARAM_TIP_ID = "tipId";
    public static final String ALI_VALUE_TYPE_CHAT = "chat";
    public static final String ALI_VALUE_TYPE_ALBUM = "album";
    /**
     * "2" is shared with ALI_VALUE_PHOTO_SUPER_HD, ALI_VALUE_INVITE_BABY_NEED_COMPLTE,
     * ALI_VALUE_ITEM_TYPE_SEARCH_PHOTO and ALI_VALUE_PAY_CANCEL. Which meaning applies depends on
     * the key it is stored under.
     */
    public static final String ALI_VALUE_OTHER = "2";
    /**
     * The photo levels are one-character strings: origin "1", super HD "2", HD "3" and other "0".
     * Because they are Strings, an int level must be converted first; for example,
     * String.valueOf(3) equals ALI_VALUE_PHOTO_HD.
     */
    public static final String ALI_VALUE_PHOTO_ORIGIN = "1";
    public static final String ALI_VALUE_PHOTO_SUPER_HD = "2";
    public static final String ALI_VALUE_PHOTO_HD = "3";
    public static final String ALI_VALUE_PHOTO_OTHER = "0";
    /**
     * The ad screen values run "1" to "3". The third field name omits STATE but continues the same
     * numbering.
     */
    public static final String ALI_VALUE_ADSCREEN_STATE_REAL_TIME = "1";
    public static final String ALI_VALUE_ADSCREEN_STATE_FAIL_TO_LOCAL = "2";
    public static final String ALI_VALUE_ADSCREEN_TIMEOUT_TO_LOCAL = "3";

    /**
     * The photo and video error values are lower-case snake strings and are matched exactly as
     * they appear.
     */
    public static final String ALI_VALUE_ERROR_NO_PHOTO = "no_image";
    public static final String ALI_VALUE_ERROR_NO_ORIGINAL_PHOTO = "no_origninal_image";
    public static final String ALI_VALUE_ERROR_PHOTO_ORIGINAL_CONVERT_FAILED = "original_image_convert_failed";
    public static final String ALI_VALUE_ERROR_PHOTO_CONVERT_FAILED = "image_convert_failed";
    public static final String ALI_VALUE_ERROR_VIDEO_COPY_FAILED = "copymp4_failed";
    public static final String ALI_VALUE_ERROR_NO_VIDEO = "no_video";
    public static final String ALI_VALUE_ERROR_VIDEO_TRANSCODE_FAILED = "trancoder_failed";
    /**
     * This value equals ALI_VALUE_ITEM_TYPE_ADD_RECORD_VIDEO.
     */
    public static final String ALI_VALUE_VIDEO = "Video";
    public static final String ALI_VALUE_OVERLAY = "Overlay";
    /**
     * "fdold_tip" and the "fdnew" values below are lower case, and "fdnew" is a prefix of
     * "fdnew_event".
     */
    public static final String ALI_VALUE_FD_OLD_TIP = "fdold_tip";

    public static final String ALI_VALUE_FD_NEW = "fdnew";
    /**
     * The three bbstory source values share "bbstory_from_" and differ only in their last word.
     */
    public static final String ALI_VALUE_BBSTORY_FROM_QBBURL = "bbstory_from_qbbUrl";
    public static final String ALI_VALUE_BBSTORY_FROM_LOCAL = "bbstory_from_local";
    public static final String ALI_VALUE_BBSTORY_FROM_TIP = "bbstory_from_tip";
    public static final String ALI_VALUE_FD_NEW_EVENT = "fdnew_event";
    /**
     * "AdScreen_Show" is a prefix of the success, fail and timeout values below, so compare with
     * equals when the exact outcome matters. The field names use mixed-case suffixes such as
     * _Fail, but only the values are recorded.
     */
    public static final String ALI_BHV_TYPE_ADSCREEN_SHOW = "AdScreen_Show";
    public static final String ALI_BHV_TYPE_ADSCREEN_SHOW_Fail = "AdScreen_Show_Fail";
    public static final String ALI_BHV_TYPE_ADSCREEN_SHOW_Success = "AdScreen_Show_Success";
    public static final String ALI_BHV_TYPE_ADSCREEN_DOWNLOAD_FAILED = "AdScreen_Download_Failed";
    public static final String ALI_BHV_TYPE_ADSCREEN_TIMEOUT_LOCAL = "AdScreen_Timeout_Local";
    public static final String ALI_BHV_TYPE_ADSCREEN_SHOW_TIMEOUT = "AdScreen_Show_Timeout";

    //Network_Error
    public static final String ALI_CUSTOM_NETWORK_ERROR_URL = "error_url";
    /**
     * These are two int codes one apart, 1007 and 1008, declared as int rather than String. Code
     * that stores them in a map of strings has to convert them, for example with
     * String.valueOf(1007).
     */
    public static final int ALI_CUSTOM_NETWORK_ERROR_CODE_ANDROID = 1007;
    public static final int ALI_CUSTOM_NETWORK_ERROR_CODE_IOS = 1008;
    public static final String ALI_CUSTOM_NETWORK_ERROR_OTHER_INFO = "other_info";

    public static final String ALI_BHV_TYPE_AUDIO_PUSH = "Audio_Push";

    public static final String ALI_PARAM_LONG = "long";
    /**
     * "time" is shared with ALI_VALUE_TIME and PARAM.PARAM_MQTT_TIME, so the key text and the
     * value text are the same string.
     */
    public static final String ALI_PARAMS_TIME = "time";
    public static final String ALI_PARAMS_HDUID = "hdUid";
    public static final String ALI_PARAM_TO_URL = "toUrl";

    /**
     * "pageId" is camel case while "time_done" on the next line is snake case; both spellings are
     * used as they are.
     */
    public static final String ALI_PARAM_PAGE_ID = "pageId";
    public static final String ALI_PARAM_TIME_DONE = "time_done";

    //Adjust
    public static final String ALI_VALUE_ADJUST = "Adjust";
    /**
     * This has the same text, "Adjust", as ALI_VALUE_ADJUST on the line before. The two are one
     * interned string, one named as a key and one as a value.
     */
    public static final String ALI_PARAM_ADJUST = "Adjust";

    public static final String ALI_PARAM_IMAGE_LEVEL = "ImageLevel";
    /**
     * The QuickLike values share "QuickLike_" and differ in their final word. The EMBARRASSE field
     * holds "QuickLike_Embarrass", without the trailing e.
     */
    public static final String ALI_VALUE_QUICKLIKE_LOVE = "QuickLike_Love";
    public static final String ALI_VALUE_QUICKLIKE_EMBARRASSE = "QuickLike_Embarrass";
    public static final String ALI_VALUE_QUICKLIKE_RISUS = "QuickLike_Risus";
    public static final String ALI_VALUE_QUICKLIKE_CUTE = "QuickLike_Cute";
    public static final String ALI_VALUE_QUICKLIKE_VIEW = "QuickLike_View";

    /**
     * "Request" and "Response" are keys here, and "Request" is also the value of
     * ALI_BHV_TYPE_REQUEST.
     */
    public static final String ALI_PARAM_APP_FLOW_REQ = "Request";
    public static final String ALI_PARAM_APP_FLOW_RES = "Response";
    /**
     * "fromType", ALI_PARAM_FROM's "from" and PARAM.PARAM_FROM's "From" are three distinct keys;
     * the last two differ only in case.
     */
    public static final String ALI_PARAM_FROM_TYPE = "fromType";
    public static final String ALI_PARAM_FLOW_DAY = "Flow_Day";
    /**
     * The flow type values are lower case: "wifi", "mobile" and "all".
     */
    public static final String ALI_VALUE_FLOW_WIFI_TYPE = "wifi";
    public static final String ALI_VALUE_FLOW_MOBILE_TYPE = "mobile";
    public static final String ALI_VALUE_FLOW_ALL_TYPE = "all";
    public static final String ALI_VALUE_TIME_OPEN = "TimeOpen";
    /**
     * The status, AI time and AI remind values all use "1" for the positive case and "0" for the
     * negative. Being strings, "1".equals("1") holds, but they never equal the int 1.
     */
    public static final String ALI_VALUE_STATUS_OPEN = "1";
    public static final String ALI_VALUE_STATUS_CLOSE = "0";
    public static final String ALI_VALUE_AI_TIME_OPEN = "1";
    public static final String ALI_VALUE_AI_TIME_CLOSE = "0";
    public static final String ALI_VALUE_AI_MORE_HAVE_REMIND = "1";
    public static final String ALI_VALUE_AI_MORE_NO_REMIND = "0";
    public static final String ALI_VALUE_AI_LRC = "lrc";
    public static final String ALI_VALUE_AI_COVER = "cover";

    /**
     * The three largeview page values differ from their field names: EDIT holds
     * "Album_Photo_Largeview", SHARE holds "Activity_Photo_Largeview", and the plain one holds
     * "Photo_Largeview", which both of the others end with.
     */
    public static final String ALI_PAGE_PHOTO_LARGE_VIEW_EDIT = "Album_Photo_Largeview";
    public static final String ALI_PAGE_PHOTO_LARGE_VIEW_SHARE = "Activity_Photo_Largeview";
    public static final String ALI_PAGE_PHOTO_LARGE_VIEW = "Photo_Largeview";

    /**
     * The three write actions share "Write_" and "_Action" and differ only in the middle word.
     */
    public static final String ALI_BHV_TYPE_WRITE_UID_ACTION = "Write_Uid_Action";
    public static final String ALI_BHV_TYPE_WRITE_SSID_ACTION = "Write_SSID_Action";
    public static final String ALI_BHV_TYPE_WRITE_PWD_ACTION = "Write_PWD_Action";

    public static final String ALI_BHV_TYPE_NOTIFY_BIND_SUCCESS = "Notify_Bind_Success";

    public static final String ALI_BHV_TYPE_START_CONNECT_DEVICE = "Start_Connect_Device";

    public static final String ALI_BHV_TYPE_SWITCH_BABY = "Switch_Baby";
    public static final String ALI_BHV_TYPE_CLICK_COMPLETE = "Click_Complete";

    public static final String ALI_BHV_TYPE_ENTER_COMMUNITY = "Enter_Community";

    /**
     * From here to ALI_VALUE_URGE, the constants are sorted by full field name: behaviour types,
     * then custom keys, pages, parameters, server keys and values. A new constant's place in that
     * run follows from its name. This value is the single word "Backstage".
     */
    public static final String ALI_BHV_BACK_TO_STAGE = "Backstage";
    /**
     * This field's name is the prefix shared by the behaviour types, and its value is "Bhv_Type".
     * It differs from ALI_PARAM_TYPE's "Type".
     */
    public static final String ALI_BHV_TYPE = "Bhv_Type";
    public static final String ALI_BHV_TYPE_ADD = "Add";
    public static final String ALI_BHV_TYPE_APP_ALIVE_ALIVE_VALUE = "Alive";
    public static final String ALI_BHV_TYPE_APP_ALIVE_KILLED_VALUE = "Killed";
    /**
     * "Play_Audio_Add_Up" extends ALI_BHV_TYPE_PLAY_AUDIO's "Play_Audio", so
     * startsWith("Play_Audio") matches both.
     */
    public static final String ALI_BHV_TYPE_AUDIO_PLAY = "Play_Audio_Add_Up";
    /**
     * "Cancel_Addqin" and the other Addqin values keep "Addqin" as one word with a lower-case q,
     * while the field names split it as ADD_QIN. Match by the value text.
     */
    public static final String ALI_BHV_TYPE_CANCEL_ADD_QIN = "Cancel_Addqin";
    public static final String ALI_BHV_TYPE_CLICK_BIND = "Click_Bind";
    public static final String ALI_BHV_TYPE_CLICK_CANCEL = "Click_Cancel";
    public static final String ALI_BHV_TYPE_CLICK_CHANGE = "Click_Change";
    public static final String ALI_BHV_TYPE_CLICK_EDIT = "Click_Edit";
    public static final String ALI_BHV_TYPE_CLICK_EXPERIENCE = "Click_Experience";
    public static final String ALI_BHV_TYPE_CLICK_EXPLAIN = "Click_Explain";
    public static final String ALI_BHV_TYPE_CLICK_FORGET = "Click_Forget";
    public static final String ALI_BHV_TYPE_CLICK_INVITE_ADD_QIN = "Click_Invite_Addqin";
    public static final String ALI_BHV_TYPE_CLICK_INVOICE = "Click_Invoice";
    public static final String ALI_BHV_TYPE_CLICK_LINK = "Click_Link";
    public static final String ALI_BHV_TYPE_CLICK_LIST = "Click_List";
    public static final String ALI_BHV_TYPE_CLICK_LOCATION = "Click_Location";
    public static final String ALI_BHV_TYPE_CLICK_LOCK = "Click_Lock";
    public static final String ALI_BHV_TYPE_CLICK_LOOP_MODE = "Click_Loop_Mode";
    public static final String ALI_BHV_TYPE_CLICK_MAKE = "Click_Make";
    public static final String ALI_BHV_TYPE_CLICK_MEMBER = "Click_Member";
    /**
     * "Click_Nodisturb", ALI_BHV_TYPE_CLICK_OPEN_DISTURB's "Click_OpenDisturb" and the page
     * "Dont_Disturb" are three different spellings, and none is a prefix of another.
     */
    public static final String ALI_BHV_TYPE_CLICK_NO_DISTURB = "Click_Nodisturb";
    public static final String ALI_BHV_TYPE_CLICK_OBTAIN = "Click_Obtain";
    public static final String ALI_BHV_TYPE_CLICK_OK = "Click_OK";
    public static final String ALI_BHV_TYPE_CLICK_OPEN_DISTURB = "Click_OpenDisturb";
    /**
     * Each overlay click value has a view value with the same suffix: "Click_Overlay_Addqin" and
     * "View_Overlay_Addqin", and likewise for Camera and Photo.
     */
    public static final String ALI_BHV_TYPE_CLICK_OVERLAY_ADD_QIN = "Click_Overlay_Addqin";
    public static final String ALI_BHV_TYPE_CLICK_OVERLAY_CAMERA = "Click_Overlay_Camera";
    public static final String ALI_BHV_TYPE_CLICK_OVERLAY_PHOTO = "Click_Overlay_Photo";
    public static final String ALI_BHV_TYPE_CLICK_PASTE = "Click_Paste";
    /**
     * "Click_PicEdit" and "View_PicEdit" differ only in the leading verb; the same holds for
     * "Click_Vipbar" and "View_Vipbar".
     */
    public static final String ALI_BHV_TYPE_CLICK_PIC_EDIT = "Click_PicEdit";
    public static final String ALI_BHV_TYPE_CLICK_QUESTIONS = "Click_Questions";
    public static final String ALI_BHV_TYPE_CLICK_QUIT = "Click_Quit";
    public static final String ALI_BHV_TYPE_CLICK_RELATIVE = "Click_Relative";
    public static final String ALI_BHV_TYPE_CLICK_REPAIR = "Click_Repair";
    public static final String ALI_BHV_TYPE_CLICK_SECRET = "Click_Secret";
    public static final String ALI_BHV_TYPE_CLICK_SELF = "Click_Self";
    public static final String ALI_BHV_TYPE_CLICK_START = "Click_Start";
    public static final String ALI_BHV_TYPE_CLICK_SYNC = "Click_Sync";
    public static final String ALI_BHV_TYPE_CLICK_UPLOAD = "Click_Upload";
    public static final String ALI_BHV_TYPE_CLICK_VACCINE = "Click_Vaccine";
    public static final String ALI_BHV_TYPE_CLICK_VIP_BAR = "Click_Vipbar";
    public static final String ALI_BHV_TYPE_CLICK_WEIGHT = "Click_Weight";
    /**
     * "Community_View_User" starts with "Community_" like the community page values, so a prefix
     * filter on page names would also catch this behaviour type.
     */
    public static final String ALI_BHV_TYPE_COMMUNIT_VIEW_USER = "Community_View_User";
    public static final String ALI_BHV_TYPE_COMPLAIN = "Complain";
    public static final String ALI_BHV_TYPE_COMPLETE = "Complete";
    public static final String ALI_BHV_TYPE_CONFIRM_AD = "Confirm_Ad";
    public static final String ALI_BHV_TYPE_CREATE_CLASS = "Create_Class";
    public static final String ALI_BHV_TYPE_DETECT_COUNT = "Detect_Count";
    /**
     * Six values share "Download_": Fail, Photo, Pic, Start, Success and Video.
     * ALI_VALUE_NETWORK_REQUEST_DOWNLOAD is the bare "Download".
     */
    public static final String ALI_BHV_TYPE_DOWNLOAD_FAIL = "Download_Fail";
    public static final String ALI_BHV_TYPE_DOWNLOAD_PHOTO = "Download_Photo";
    public static final String ALI_BHV_TYPE_DOWNLOAD_PIC = "Download_Pic";
    public static final String ALI_BHV_TYPE_DOWNLOAD_START = "Download_Start";
    public static final String ALI_BHV_TYPE_DOWNLOAD_SUCCESS = "Download_Success";
    public static final String ALI_BHV_TYPE_DOWNLOAD_VIDEO = "Download_Video";
    public static final String ALI_BHV_TYPE_GOODS_LIKE = "Goods_Like";
    /**
     * "Guide_Page_Read" ends with "Page_Read", the value of ALI_BHV_TYPE_PAGE_READ, so an endsWith
     * check would match both.
     */
    public static final String ALI_BHV_TYPE_GUIDE_PAGE_READ = "Guide_Page_Read";
    public static final String ALI_BHV_TYPE_GUIDE_VIEW = "Guide_View";
    /**
     * "Next" is a prefix of "Next_Audio" and "Next_Video".
     */
    public static final String ALI_BHV_TYPE_NEXT = "Next";
    public static final String ALI_BHV_TYPE_NEXT_AUDIO = "Next_Audio";
    public static final String ALI_BHV_TYPE_NEXT_VIDEO = "Next_Video";
    public static final String ALI_BHV_TYPE_PAGE_READ = "Page_Read";
    /**
     * "pageView" begins in lower case. In this sorted run, the only other values that do are
     * "sd_card_check_info" and "upload_photo_convert", and "PostView" nearby is capitalised.
     */
    public static final String ALI_BHV_TYPE_PAGE_VIEW = "pageView";
    public static final String ALI_BHV_TYPE_PAY = "Pay";
    public static final String ALI_BHV_TYPE_POST_VIEW = "PostView";
    public static final String ALI_BHV_TYPE_RANDOM_PLAY = "Random_Play";
    public static final String ALI_BHV_TYPE_READ_WIFI_LIST_FAILED = "Ble_Read_Wifi_List_Failed";
    public static final String ALI_BHV_TYPE_RELIEVE = "Relieve";
    public static final String ALI_BHV_TYPE_RELOAD_WIFI_LIST = "Reload_Wifi_List";
    public static final String ALI_BHV_TYPE_SCAN_QR = "Scan_QR";
    public static final String ALI_BHV_TYPE_SD_CARD_INFO = "sd_card_check_info";
    public static final String ALI_BHV_TYPE_SETUP = "Setup";
    public static final String ALI_BHV_TYPE_START_BIND_BABY = "Start_Bind_Baby";
    public static final String ALI_BHV_TYPE_START_CONNECT_NET = "Start_Connect_Net";
    public static final String ALI_BHV_TYPE_START_READ_CONNECT_STATE = "Start_Read_Connect_State";
    public static final String ALI_BHV_TYPE_START_WRITE_VERSION = "Start_Write_Version";
    public static final String ALI_BHV_TYPE_START_WRITE_WIFI_LIST = "Start_Write_Wifi_List";
    /**
     * "Sure" is a whole word; "Click_Sure" and "Make_sure" are separate values.
     */
    public static final String ALI_BHV_TYPE_SURE = "Sure";
    /**
     * "Switch" is a prefix of "Switch_Group", "Switch_Meals" and "Switch_Module", and also of
     * ALI_BHV_TYPE_SWITCH_KB's "Switch_Kb" and ALI_BHV_TYPE_SWITCH_BABY's "Switch_Baby".
     */
    public static final String ALI_BHV_TYPE_SWITCH = "Switch";
    public static final String ALI_BHV_TYPE_SWITCH_GROUP = "Switch_Group";
    public static final String ALI_BHV_TYPE_SWITCH_MEALS = "Switch_Meals";
    public static final String ALI_BHV_TYPE_SWITCH_MODULE = "Switch_Module";
    public static final String ALI_BHV_TYPE_UPLOAD_PHOTO_CONVERT = "upload_photo_convert";
    public static final String ALI_BHV_TYPE_VIEW_ADD_QIN = "View_Addqin";
    public static final String ALI_BHV_TYPE_VIEW_OPEN_REMIND = "View_Open_Remind";
    public static final String ALI_BHV_TYPE_VIEW_OVERLAY_ADD_QIN = "View_Overlay_Addqin";
    public static final String ALI_BHV_TYPE_VIEW_OVERLAY_CAMERA = "View_Overlay_Camera";
    public static final String ALI_BHV_TYPE_VIEW_OVERLAY_PHOTO = "View_Overlay_Photo";
    public static final String ALI_BHV_TYPE_VIEW_PIC_EDIT = "View_PicEdit";
    public static final String ALI_BHV_TYPE_VIEW_SEARCH = "View_Search";
    public static final String ALI_BHV_TYPE_VIEW_VIP_BAR = "View_Vipbar";
    /**
     * "Ble_Write_Failed" is also the value of BHV.BHV_BLE_WRITE_FAILED. The outer and nested
     * constants cannot both label cases in one switch on String.
     */
    public static final String ALI_BHV_TYPE_WRITE_FAILED = "Ble_Write_Failed";
    public static final String ALI_BHV_TYPE_WRITE_GET_WIFI_LIST = "Write_Get_Wifi_List";
    /**
     * "getCount" and "requestCount" are camel-case keys, unlike the capitalised keys around them.
     */
    public static final String ALI_CUSTOM_HTTPDNS_GET_COUNT = "getCount";
    public static final String ALI_CUSTOM_HTTPDNS_REQUEST_COUNT = "requestCount";
    public static final String ALI_PAGE_AI_PLAYER = "AI_Player";
    public static final String ALI_PAGE_PARENT = "Parent";
    /**
     * The task pro values do not share one prefix. DETAIL and DONE start with "Parent_Task_Pro_",
     * while ITEM_LIST starts with "Parenting_Task_Pro_", so a prefix test needs both forms.
     */
    public static final String ALI_PAGE_PARENTING_TASK_PRO_DETAIL = "Parent_Task_Pro_Detail";
    public static final String ALI_PAGE_PARENTING_TASK_PRO_DONE = "Parent_Task_Pro_Done";
    public static final String ALI_PAGE_PARENTING_TASK_PRO_ITEM_LIST = "Parenting_Task_Pro_Item_List";
    public static final String ALI_PAGE_PARENT_ACTIVITY_DONE = "Parent_Activity_Done";
    /**
     * "Parent_Assist" is a prefix of several values here, including those of
     * ALI_PAGE_PARENT_DAILY_NEWS_HISTORY, ALI_PAGE_PARENT_MORE_TOOL and
     * ALI_PAGE_PARENT_TASK_PREVIEW, whose field names leave out ASSIST.
     */
    public static final String ALI_PAGE_PARENT_ASSIST = "Parent_Assist";
    public static final String ALI_PAGE_PARENT_ASSIST_COMPLETE_TASK_LIST = "Parent_Assist_Complete_Task_List";
    public static final String ALI_PAGE_PARENT_ASSIST_EMOTION_DONE = "Parent_Assist_Emotion_Done";
    public static final String ALI_PAGE_PARENT_ASSIST_EVALUATION = "Parent_Assist_Evaluation";
    public static final String ALI_PAGE_PARENT_ASSIST_EVALUATION_DONE = "Parent_Assist_Evaluation_Done";
    public static final String ALI_PAGE_PARENT_ASSIST_TASK_DETAIL = "Parent_Assist_Task_Detail";
    public static final String ALI_PAGE_PARENT_BABY_LIST = "Parent_Baby_List";
    public static final String ALI_PAGE_PARENT_BABY_SETTING = "Parent_Baby_Setting";
    public static final String ALI_PAGE_PARENT_CATGORY = "Parent_Category";
    public static final String ALI_PAGE_PARENT_COMPLETE_TASK_LIST = "Parent_Complete_Task_List";
    public static final String ALI_PAGE_PARENT_DAILY_NEWS_HISTORY = "Parent_Assist_Daily_News_History";
    public static final String ALI_PAGE_PARENT_DEMO_PLAY = "Parent_Demo_Play";
    public static final String ALI_PAGE_PARENT_EVA_BABY_LIST = "Parent_Eva_Baby_List";
    public static final String ALI_PAGE_PARENT_GROUP = "Parent_Group";
    public static final String ALI_PAGE_PARENT_MORE_TOOL = "Parent_Assist_More_Tool";
    /**
     * "Parent_Task" is a prefix of "Parent_Task_Done" and "Parent_Task_Pro_Detail", but not of
     * "Parent_Assist_Task_Detail".
     */
    public static final String ALI_PAGE_PARENT_TASK = "Parent_Task";
    public static final String ALI_PAGE_PARENT_TASK_DONE = "Parent_Task_Done";
    public static final String ALI_PAGE_PARENT_TASK_PREVIEW = "Parent_Assist_Task_Preview";
    /**
     * "Lib_Recipe_Main" starts with ALI_PAGE_LIB_RECIPE's text as a literal, and it is a prefix of
     * ALI_PAGE_RECIPE_MAIN_PAGER's value.
     */
    public static final String ALI_PAGE_RECIPE_MAIN = "Lib_Recipe_Main";
    public static final String ALI_PAGE_STICKER_EDITOR = "Sticker_Editor";
    public static final String ALI_PAGE_VIDEO_SETTING = "Video_Setting";
    public static final String ALI_PARAM_ACTION_TYPE = "Action_Type";
    public static final String ALI_PARAM_ACT_NUM = "act_num";
    /**
     * "Addnum", "Finishnum" and "Totalnum" attach "num" in lower case, while ALI_PARAM_ACT_NUM is
     * the snake-case "act_num".
     */
    public static final String ALI_PARAM_ADD_NUM = "Addnum";
    public static final String ALI_PARAM_AI_CHANGE_TO = "change_to";
    public static final String ALI_PARAM_ALL_ACT_TIME = "all_act_time";
    public static final String ALI_PARAM_ALL_FILE = "all_files";
    public static final String ALI_PARAM_AUDIO_ID = "audioId";
    public static final String ALI_PARAM_CARD_ID = "Card_Id";
    public static final String ALI_PARAM_CARD_TYPE = "CardType";
    public static final String ALI_PARAM_COUNT = "count";
    /**
     * "Sprout" is shared with ALI_VALUE_CUTE, and "Cut_rotate" on the next line with
     * ALI_VALUE_CUT_ROTATE. Each pair is one interned string, serving as both a key and a value.
     */
    public static final String ALI_PARAM_CUTE = "Sprout";
    public static final String ALI_PARAM_CUT_ROTATE = "Cut_rotate";
    public static final String ALI_PARAM_DETECT_PHOTO_NUM = "Detect_Photonum";
    /**
     * "Down" is capitalised while ALI_VALUE_DOWN is "down", so the key and the value differ by
     * case only.
     */
    public static final String ALI_PARAM_DOWN = "Down";
    public static final String ALI_PARAM_DURATION = "Duration";
    public static final String ALI_PARAM_EDIT_PHOTO_NUM = "Editor_Pnum";
    /**
     * "errorCode" differs from ALI_PARAM_ERROR's "error" and from PARAM.PARAM_ERROR_INFO's
     * "ErrorInfo".
     */
    public static final String ALI_PARAM_ERROR_CODE = "errorCode";
    public static final String ALI_PARAM_FID = "Fid";
    public static final String ALI_PARAM_FILE_MD5 = "fileMd5";
    public static final String ALI_PARAM_FINISH_NUM = "Finishnum";
    public static final String ALI_PARAM_FIRST_ACT_TIME = "first_act_time";
    public static final String ALI_PARAM_FROM = "from";
    public static final String ALI_PARAM_GIVEN_TIME = "givenTime";
    public static final String ALI_PARAM_GROWTH_FIRST = "growth_first";
    public static final String ALI_PARAM_HAS_ACT = "has_act";
    public static final String ALI_PARAM_INFO = "Info";
    public static final String ALI_PARAM_IS_ALL = "isall";
    public static final String ALI_PARAM_KEY_WORDS = "Key_Words";
    public static final String ALI_PARAM_LOG_EXT = "LogExtInfo";
    public static final String ALI_PARAM_LOG_TRACK_INFO = "LogTrackInfo";
    /**
     * This value equals ALI_PAGE_MALL_AREA. Of the mall keys that follow, "Mall_Directory" also
     * equals the page value ALI_PAGE_MALL_DIRECTORY.
     */
    public static final String ALI_PARAM_MALL_AREA = "Mall_Area";
    /**
     * "Mall_Category" is ALI_PAGE_MALL's "Mall_Category_" without the trailing underscore, so the
     * page value starts with this key but does not equal it.
     */
    public static final String ALI_PARAM_MALL_CATEGORY = "Mall_Category";
    public static final String ALI_PARAM_MALL_DETAIL = "Mall_Detail";
    public static final String ALI_PARAM_MALL_DIRECTORY = "Mall_Directory";
    public static final String ALI_PARAM_MALL_PAY_TYPE = "Mall_PayType";
    /**
     * ALI_VALUE_NETWORK_REQUEST_API, _DOWNLOAD and _UPLOAD hold "API", "Download" and "Upload".
     * Their names pair them with these two request keys.
     */
    public static final String ALI_PARAM_NETWORK_REQUEST_SUB_TYPE = "Network_Request_SubType";
    public static final String ALI_PARAM_NETWORK_REQUEST_TYPE = "Network_Request_Type";
    public static final String ALI_PARAM_NUM_ID = "numIId";
    public static final String ALI_PARAM_OVERLAY_ADDQIN = "Overlay_addQin";
    public static final String ALI_PARAM_PERMISSION = "permission";
    /**
     * "Status" here and ALI_PARAM_STATUS's "status" differ only in their first letter.
     * String.equals keeps them apart, so the key written must be the key read.
     */
    public static final String ALI_PARAM_PROCESS_STATUS = "Status";
    public static final String ALI_PARAM_PUSH_TYPE = "Push_Type";
    public static final String ALI_PARAM_RC = "Rc";
    public static final String ALI_PARAM_REACHABILITY_STATUS = "ReachabilityStatus";
    public static final String ALI_PARAM_RED_COUNT = "Red_Count";
    public static final String ALI_PARAM_RELNUM = "relnum";
    /**
     * The three Rn_ keys share "Rn_" and differ in their last word.
     */
    public static final String ALI_PARAM_RN_PAGENAME = "Rn_PageName";
    public static final String ALI_PARAM_RN_RID = "Rn_Rid";
    public static final String ALI_PARAM_RN_VERSION = "Rn_Version";
    /**
     * "rowNum" is separate from ALI_PARAM_ROW_NUM's "X".
     */
    public static final String ALI_PARAM_ROWNUM = "rowNum";
    /**
     * The four search mode values are "Default_Key", "Hot_Key", "Input" and "Latest_Key"; "Input"
     * alone lacks the "_Key" suffix.
     */
    public static final String ALI_PARAM_SEARCH_MODE = "Search_Mode";
    public static final String ALI_PARAM_SERIAL_NUM = "Serial_Num";
    public static final String ALI_PARAM_SERVER_MD5 = "serverMd5";
    public static final String ALI_PARAM_SID = "sid";
    public static final String ALI_PARAM_START = "Start";
    /**
     * "State" differs from ALI_PARAM_STATE_CODE's "state_code" and from both spellings of status.
     */
    public static final String ALI_PARAM_STATE = "State";
    public static final String ALI_PARAM_STATUS = "status";
    public static final String ALI_PARAM_TAG_ID = "tagId";
    public static final String ALI_PARAM_TASK_ID = "taskId";
    public static final String ALI_PARAM_TEMPLATE_ID = "templateId";
    public static final String ALI_PARAM_TOKEN = "Token";
    public static final String ALI_PARAM_TOTAL_NUM = "Totalnum";
    /**
     * "tobidlist" and "uidlist" are single lower-case words, while "uid_str" uses an underscore.
     */
    public static final String ALI_PARAM_TO_BID_LIST = "tobidlist";
    public static final String ALI_PARAM_TYPE = "Type";
    public static final String ALI_PARAM_UIDLIST = "uidlist";
    public static final String ALI_PARAM_UID_STR = "uid_str";
    public static final String ALI_PARAM_UPLOAD_PHOTO_NUM = "Upload_Photonum";
    public static final String ALI_PARAM_USE_PHOTO_NUM = "Use_Pnum";
    /**
     * "ViewIndex" and "ViewPath" are camel case with a capital V.
     */
    public static final String ALI_PARAM_VIEW_INDEX = "ViewIndex";
    public static final String ALI_PARAM_VIEW_PATH = "ViewPath";
    public static final String ALI_PARAM_WAIT_TIME = "wait_time";
    public static final String ALI_PARAM_WIFI_COUNT = "wifi_count";
    public static final String ALI_PARAM_WIFI_NAME = "wifi_name";
    public static final String ALI_PARAM_WIFI_PWD_LENGTH = "ai_wifi_pwd_length";
    /**
     * The three ALI_SERVER_PARAM_ keys are camel case and start in lower case.
     */
    public static final String ALI_SERVER_PARAM_COMMENTID = "commentId";
    public static final String ALI_SERVER_PARAM_ITEMID = "itemId";
    public static final String ALI_SERVER_PARAM_ITEMTYPE = "itemType";
    /**
     * The BLE state values are "0" for failed and "1" for ok; their names pair them with
     * ALI_PARAM_AI_BLE_STATE's "bleState".
     */
    public static final String ALI_VALUE_AI_BLE_STATE_FAILED = "0";
    public static final String ALI_VALUE_AI_BLE_STATE_OK = "1";
    public static final String ALI_VALUE_ALARM = "alarm";
    public static final String ALI_VALUE_ANSWER = "Answer";
    /**
     * Create is "1" and resume is "0"; the sorted order puts create first.
     */
    public static final String ALI_VALUE_APP_CREATE = "1";
    public static final String ALI_VALUE_APP_RESUME = "0";
    public static final String ALI_VALUE_BABY_INFO = "Baby_Info";
    public static final String ALI_VALUE_BEAN = "bean";
    public static final String ALI_VALUE_BIND = "Bind";
    public static final String ALI_VALUE_BUTTON = "Button";
    public static final String ALI_VALUE_CART = "Cart";
    public static final String ALI_VALUE_CUTE = "Sprout";
    public static final String ALI_VALUE_CUT_ROTATE = "Cut_rotate";
    public static final String ALI_VALUE_DIALOG = "Dialog";
    public static final String ALI_VALUE_DOWN = "down";
    /**
     * Original photo is "1" and thumb is "0".
     */
    public static final String ALI_VALUE_ERROR_ORIGINAL_PHOTO = "1";
    public static final String ALI_VALUE_ERROR_THUMB = "0";
    public static final String ALI_VALUE_FILTER = "Filter";
    public static final String ALI_VALUE_FRISO = "Friso";
    /**
     * FROM_NOT_PGNT is "0" and FROM_PGNT is "1".
     */
    public static final String ALI_VALUE_FROM_NOT_PGNT = "0";
    public static final String ALI_VALUE_FROM_PGNT = "1";
    /**
     * The two idea tab values differ only in their last word, Hot or New.
     */
    public static final String ALI_VALUE_IDEA_TAB_HOT = "Idea_Tab_Hot";
    public static final String ALI_VALUE_IDEA_TAB_NEW = "Idea_Tab_New";
    /**
     * The invite outcomes run from "0" to "4" and are declared in name order: code invalid "0",
     * baby added "1", baby need-complete "2", PREG baby added "3", PREG baby need-complete "4".
     * Each is distinct within this set, but the digits recur in other value groups.
     */
    public static final String ALI_VALUE_INVITE_BABY_ADDED = "1";
    public static final String ALI_VALUE_INVITE_BABY_NEED_COMPLTE = "2";
    public static final String ALI_VALUE_INVITE_CODE_INVALID = "0";
    public static final String ALI_VALUE_INVITE_PREG_BABY_ADDED = "3";
    public static final String ALI_VALUE_INVITE_PREG_BABY_NEED_COMPLTE = "4";
    /**
     * The ten add-record item types are capitalised single words. "Audio", "Photo" and "Video"
     * equal ALI_VALUE_AUDIO, ALI_VALUE_PHOTO and ALI_VALUE_VIDEO.
     */
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_AUDIO = "Audio";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_BS = "BabyStory";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_FT = "FirstTime";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_GROWTH = "Growth";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_HOMEWORK = "Homework";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_NOTICE = "Notice";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_PHOTO = "Photo";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_PRAISE = "Praise";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_TEXT = "Text";
    public static final String ALI_VALUE_ITEM_TYPE_ADD_RECORD_VIDEO = "Video";
    public static final String ALI_VALUE_ITEM_TYPE_ASSISTANT_TASK = "Assistant_Task";
    public static final String ALI_VALUE_ITEM_TYPE_COMMUNITY_POST = "Community_Post";
    /**
     * The library item types join "Lib" to the kind with no separator: LibArticle, LibAudio,
     * LibFood and LibRecipe.
     */
    public static final String ALI_VALUE_ITEM_TYPE_LIBRARY_ARTICLE = "LibArticle";
    public static final String ALI_VALUE_ITEM_TYPE_LIBRARY_AUDIO = "LibAudio";
    public static final String ALI_VALUE_ITEM_TYPE_LIBRARY_FOOD = "LibFood";
    public static final String ALI_VALUE_ITEM_TYPE_LIBRARY_RECIPE = "LibRecipe";
    /**
     * The search item types are the digits "1" to "6", declared in name order rather than numeric
     * order: calender "1", photo "2", video "3", diary "4", audio "5", tag "6". Each digit appears
     * once in this group.
     */
    public static final String ALI_VALUE_ITEM_TYPE_SEARCH_AUDIO = "5";
    public static final String ALI_VALUE_ITEM_TYPE_SEARCH_CALENDER = "1";
    public static final String ALI_VALUE_ITEM_TYPE_SEARCH_DIARY = "4";
    public static final String ALI_VALUE_ITEM_TYPE_SEARCH_PHOTO = "2";
    public static final String ALI_VALUE_ITEM_TYPE_SEARCH_TAG = "6";
    public static final String ALI_VALUE_ITEM_TYPE_SEARCH_VIDEO = "3";
    public static final String ALI_VALUE_ITEM_TYPE_SHOOT = "Shoot";
    public static final String ALI_VALUE_ITEM_TYPE_WEIGHT = "Weight";
    public static final String ALI_VALUE_LIGHT = "light";
    public static final String ALI_VALUE_NETWORK_REQUEST_API = "API";
    public static final String ALI_VALUE_NETWORK_REQUEST_DOWNLOAD = "Download";
    public static final String ALI_VALUE_NETWORK_REQUEST_UPLOAD = "Upload";
    /**
     * "Normal_Play" and "Saving_Play" share the "_Play" ending.
     */
    public static final String ALI_VALUE_NORMAL_PLAY = "Normal_Play";
    public static final String ALI_VALUE_ORDER = "Order";
    /**
     * This value equals ALI_VALUE_TYPE_INVITE_OTHERS.
     */
    public static final String ALI_VALUE_OTHERS = "others";
    /**
     * The pay results are strings: failed "0", success "1", cancel "2".
     */
    public static final String ALI_VALUE_PAY_CANCEL = "2";
    public static final String ALI_VALUE_PAY_FAILED = "0";
    public static final String ALI_VALUE_PAY_SUCCESS = "1";
    public static final String ALI_VALUE_PHOTO = "Photo";
    public static final String ALI_VALUE_POST_TAG = "postTag";
    public static final String ALI_VALUE_PPT = "PPT";
    public static final String ALI_VALUE_PREGNANT_COMMUNITY_MORE = "Pregnant_Community_More";
    /**
     * The five push values are capitalised single words, each distinct, and none shares its text
     * with another constant here.
     */
    public static final String ALI_VALUE_PUSH_GETUI = "Getui";
    public static final String ALI_VALUE_PUSH_HUAWEI = "Huawei";
    public static final String ALI_VALUE_PUSH_OPPO = "Oppo";
    public static final String ALI_VALUE_PUSH_VIVO = "Vivo";
    public static final String ALI_VALUE_PUSH_XIAOMI = "Xiaomi";
    public static final String ALI_VALUE_RELATE_BABY = "1";
    public static final String ALI_VALUE_SAVING_PLAY = "Saving_Play";
    /**
     * The search mode values pair by name with the ALI_PARAM_SEARCH_MODE key, "Search_Mode".
     */
    public static final String ALI_VALUE_SEARCH_MODE_DEFAULT_KEY = "Default_Key";
    public static final String ALI_VALUE_SEARCH_MODE_HOT_KEY = "Hot_Key";
    public static final String ALI_VALUE_SEARCH_MODE_INPUT = "Input";
    public static final String ALI_VALUE_SEARCH_MODE_LATEST_KEY = "Latest_Key";
    /**
     * Most setting values start with "Setting_". ALI_VALUE_SETTING_SET_LANGUAGE is "Set_Language",
     * and the two language values are bare codes.
     */
    public static final String ALI_VALUE_SETTING_ABOUT_US = "Setting_About_Us";
    public static final String ALI_VALUE_SETTING_ACCOUNT_INFO = "Setting_Account_Info";
    public static final String ALI_VALUE_SETTING_CLEAR_CACHE = "Setting_Clear_Cache";
    public static final String ALI_VALUE_SETTING_EARPHONE = "Setting_Earphone";
    public static final String ALI_VALUE_SETTING_HELP = "Setting_Help";
    /**
     * "zh" and "en" are ISO 639-1 language codes, written in lower case as that standard writes
     * them.
     */
    public static final String ALI_VALUE_SETTING_LANGUAGE_CHINESE = "zh";
    public static final String ALI_VALUE_SETTING_LANGUAGE_ENGLISH = "en";
    public static final String ALI_VALUE_SETTING_LARGE_FONT = "Setting_Large_Font";
    public static final String ALI_VALUE_SETTING_LOGOUT = "Setting_Logout";
    public static final String ALI_VALUE_SETTING_NEW_MESSAGE = "Setting_New_Message";
    public static final String ALI_VALUE_SETTING_PRIVACY = "Setting_Privacy";
    /**
     * "Set_Language" differs from the page ALI_PAGE_SETTING_LANGUAGE's "Setting_Language".
     */
    public static final String ALI_VALUE_SETTING_SET_LANGUAGE = "Set_Language";
    public static final String ALI_VALUE_SETTING_SHARE = "Setting_Share";
    public static final String ALI_VALUE_SETTING_VIDEO_CONFIG = "Setting_Video_Config";
    public static final String ALI_VALUE_SETTING_WIFI_UPLOAD = "Setting_Wifi_Upload";
    /**
     * This value equals ALI_BHV_TYPE_SET_AVATAR, and "Set_Cover" on the next line follows the same
     * form.
     */
    public static final String ALI_VALUE_SET_AVATAR = "Set_Avatar";
    public static final String ALI_VALUE_SET_COVER = "Set_Cover";
    /**
     * These are more "0"/"1" pairs: local is "0" and online "1"; no is "0" and yes "1".
     */
    public static final String ALI_VALUE_SRC_LOCAL = "0";
    public static final String ALI_VALUE_SRC_ONLINE = "1";
    public static final String ALI_VALUE_STATE_NO = "0";
    public static final String ALI_VALUE_STATE_YES = "1";
    /**
     * "Sticker" is a prefix of "Sticker_Store", which is also the value of
     * ALI_PAGE_BP_STICKER_STORE.
     */
    public static final String ALI_VALUE_STICKER = "Sticker";
    public static final String ALI_VALUE_STICKER_STORE = "Sticker_Store";
    public static final String ALI_VALUE_TASK = "task";
    public static final String ALI_VALUE_THEME = "theme";
    /**
     * "time" is also the value of ALI_PARAMS_TIME and PARAM.PARAM_MQTT_TIME.
     */
    public static final String ALI_VALUE_TIME = "time";
    /**
     * "Tip" and ALI_VALUE_TYPE_TIP's "tip" differ only in case.
     */
    public static final String ALI_VALUE_TIP = "Tip";
    /**
     * The tip ids are "L" plus two digits, from "L02" to "L08", declared in name order; all seven
     * are different.
     */
    public static final String ALI_VALUE_TIP_ID_BORN = "L06";
    public static final String ALI_VALUE_TIP_ID_FD_OLD_TIP = "L07";
    public static final String ALI_VALUE_TIP_ID_HELP = "L02";
    public static final String ALI_VALUE_TIP_ID_INVITE = "L05";
    public static final String ALI_VALUE_TIP_ID_PPT_TIP = "L08";
    public static final String ALI_VALUE_TIP_ID_SPECAIL_DAY = "L04";
    public static final String ALI_VALUE_TIP_ID_VACCINE = "L03";
    public static final String ALI_VALUE_TRY_AGAIN = "Try_Again";
    /**
     * Most of the type values below are lower case, but "Activity" and "TimeLine" are capitalised;
     * "TimeLine" differs from ALI_VALUE_TIMELINE's "timeline" by case.
     */
    public static final String ALI_VALUE_TYPE_ACTIVITY = "Activity";
    public static final String ALI_VALUE_TYPE_COLLECTION = "collection";
    public static final String ALI_VALUE_TYPE_COPY_RELATIVE = "type_copy_relative";
    public static final String ALI_VALUE_TYPE_COUPON = "coupon";
    public static final String ALI_VALUE_TYPE_EAT = "eat";
    public static final String ALI_VALUE_TYPE_EVA = "evaluation";
    public static final String ALI_VALUE_TYPE_FEEDBACK = "feed_back";
    public static final String ALI_VALUE_TYPE_GOODS = "goods";
    /**
     * "others" duplicates ALI_VALUE_OTHERS. The invite type values "others", "parents", "relative"
     * and "teacher" are lower case, and "uploadTip" is camel case.
     */
    public static final String ALI_VALUE_TYPE_INVITE_OTHERS = "others";
    public static final String ALI_VALUE_TYPE_INVITE_PARENTS = "parents";
    public static final String ALI_VALUE_TYPE_INVITE_RELATIVE = "relative";
    public static final String ALI_VALUE_TYPE_INVITE_TEACHER = "teacher";
    public static final String ALI_VALUE_TYPE_INVITE_UPLOAD = "uploadTip";
    /**
     * This is an int among String constants, with the value -65535. It cannot stand where a String
     * is expected without conversion; String.valueOf gives "-65535".
     */
    public static final int ALI_VALUE_TYPE_INVITE_UPLOAD_TIP_ID = -65535;
    public static final String ALI_VALUE_TYPE_MAMIYIN = "mamiyin";
    public static final String ALI_VALUE_TYPE_MY_BEAN = "my_bean";
    public static final String ALI_VALUE_TYPE_MY_ORDER = "my_order";
    public static final String ALI_VALUE_TYPE_MY_RECOMMEND = "my_recommend";
    /**
     * The parenting values are capitalised underscore pairs. The four empty states share "Empty_",
     * and the four overlays share "Overlay_", which is ALI_VALUE_OVERLAY's text plus an
     * underscore.
     */
    public static final String ALI_VALUE_TYPE_PARENTING_DIALOG_TASK = "Dialog_Task";
    public static final String ALI_VALUE_TYPE_PARENTING_EMPTY_NO_BABY = "Empty_Nobaby";
    public static final String ALI_VALUE_TYPE_PARENTING_EMPTY_OLD = "Empty_Old";
    public static final String ALI_VALUE_TYPE_PARENTING_EMPTY_PREGNANT = "Empty_Pregnant";
    public static final String ALI_VALUE_TYPE_PARENTING_EMPTY_YOUNG = "Empty_Young";
    public static final String ALI_VALUE_TYPE_PARENTING_OVERLAY_ADD = "Overlay_Add";
    public static final String ALI_VALUE_TYPE_PARENTING_OVERLAY_NOTE = "Overlay_Note";
    public static final String ALI_VALUE_TYPE_PARENTING_OVERLAY_SET = "Overlay_Set";
    public static final String ALI_VALUE_TYPE_PARENTING_OVERLAY_UPGRADE = "Overlay_Upgrade";
    public static final String ALI_VALUE_TYPE_PREGNANT = "Pregnant";
    public static final String ALI_VALUE_TYPE_PREGNANT_DIARY = "Pregnant_Diary";
    /**
     * The four relationship values share "relationship_" and differ in their last word.
     */
    public static final String ALI_VALUE_TYPE_RELATIVE_BABA = "relationship_baba";
    public static final String ALI_VALUE_TYPE_RELATIVE_MAMA = "relationship_mama";
    public static final String ALI_VALUE_TYPE_RELATIVE_RECOMMEND = "relationship_recommend";
    public static final String ALI_VALUE_TYPE_RELATIVE_RIGHT = "relationship_right";
    public static final String ALI_VALUE_TYPE_RES = "result";
    public static final String ALI_VALUE_TYPE_SETTING = "setting";
    public static final String ALI_VALUE_TYPE_SET_MANAGER_DLG = "Set_Manager_Dlg";
    public static final String ALI_VALUE_TYPE_TIMELINE = "TimeLine";
    public static final String ALI_VALUE_TYPE_TIMELINE_INVITE_OVERLAY = "timeline_invite_overlay";
    public static final String ALI_VALUE_TYPE_TIP = "tip";
    public static final String ALI_VALUE_TYPE_TWICE_REMIND = "twice_remind_dialog";
    public static final String ALI_VALUE_TYPE_VIP_CENTER = "vip_center";
    /**
     * "up" has the same form as ALI_VALUE_DOWN's "down", while ALI_PARAM_DOWN's "Down" is
     * capitalised.
     */
    public static final String ALI_VALUE_UP = "up";
    /**
     * The upload stage values "BlockEnd", "BlockUpload", "Convert", "GetFid" and "Split" are camel
     * case without underscores, and "Block" begins two of them.
     */
    public static final String ALI_VALUE_UPLOAD_BLOCKEND = "BlockEnd";
    public static final String ALI_VALUE_UPLOAD_BLOCKUPLOAD = "BlockUpload";
    public static final String ALI_VALUE_UPLOAD_CONVERT = "Convert";
    public static final String ALI_VALUE_UPLOAD_GETFID = "GetFid";
    public static final String ALI_VALUE_UPLOAD_SPLIT = "Split";
    public static final String ALI_VALUE_URGE = "Urge";

    /**
     * This is a static nested class, so its constants are reached as IALiAnalyticsV1.BHV.NAME
     * without any instance. Its field names start with BHV_ instead of ALI_, and some of its
     * values repeat outer-class values.
     */
    public static class BHV {
        public static final String BHV_ACT_UPLOAD_DURATION = "Activity_Upload_Duration";
        public static final String BHV_ADD_NEW_WIFI = "Add_New_Wifi";
        public static final String BHV_APP_RAM = "App_Ram";
        /**
         * The babyList values are lower camel case with underscores. Four share
         * "babyList_menu_click_" and differ in their last word, while the show value is
         * "babyList_menuShow".
         */
        public static final String BHV_BABY_LIST_MENU_CLICK_BABY = "babyList_menu_click_babyInfo";
        public static final String BHV_BABY_LIST_MENU_CLICK_BABY_ORDER = "babyList_menu_click_babyOrder";
        public static final String BHV_BABY_LIST_MENU_CLICK_CLASS = "babyList_menu_click_litClassInfo";
        public static final String BHV_BABY_LIST_MENU_CLICK_CLASS_ORDER = "babyList_menu_click_litClassOrder";
        public static final String BHV_BABY_LIST_MENU_SHOW = "babyList_menuShow";
        public static final String BHV_BLE_CONNECT_FAILURE = "Ble_Connect_Failure";
        public static final String BHV_BLE_READ_FAILED = "Ble_Read_Failed";
        public static final String BHV_BLE_READ_TIMEOUT = "Ai_Ble_Read_Timeout";
        public static final String BHV_BLE_SEND_ORDER = "ble_send_order";
        /**
         * This value equals the outer ALI_BHV_TYPE_WRITE_FAILED, so the two constants are
         * indistinguishable by text.
         */
        public static final String BHV_BLE_WRITE_FAILED = "Ble_Write_Failed";
        /**
         * "Click_Avatar" equals the outer ALI_BHV_TYPE_CLICK_AVATAR.
         */
        public static final String BHV_CLICK_AVATAR = "Click_Avatar";
        public static final String BHV_CLICK_COMMENT = "Click_Comment";
        public static final String BHV_CLICK_SHARE = "Click_Share";
        public static final String BHV_CLICK_VOLUME = "Click_Volume";
        public static final String BHV_EMPTY_BLE_REWRITE_WIFI_LIST = "Empty_Ble_ReWrite_Wifi_List";
        /**
         * The five message values start with "BT_HD_MSG_". "BT_HD_MSG_SEND" is a prefix of
         * "BT_HD_MSG_SEND_NOT_CONNECT", so only equals separates a plain send from a not-connected
         * send.
         */
        public static final String BHV_MQTT_MSG_RETRY = "BT_HD_MSG_RETRY";
        public static final String BHV_MQTT_RECEIVE_SUCCESS = "BT_HD_MSG_SUCCESS";
        public static final String BHV_MQTT_SEND_IM_NOT_CONNECT = "BT_HD_MSG_SEND_NOT_CONNECT";
        public static final String BHV_MQTT_SEND_SUCCESS = "BT_HD_MSG_SEND";
        public static final String BHV_MQTT_SEND_TIMEOUT = "BT_HD_MSG_TIMEOUT";
        public static final String BHV_READ_VERSION_RESULT = "Read_Version_Result";
        public static final String BHV_RELOAD_RECONNECT_DEVICE = "Reload_Reconnect_Device";
        public static final String BHV_RESEND_WIRTE_CONFIG_NET = "Resend_Write_Config_Net";
        public static final String BHV_SETTING_CONFIG_MODE = "Setting_Config_Mode";
        public static final String BHV_START_CONFIG_SSID = "Start_Config_SSID";
        public static final String BHV_START_SCAN_RESULT_NULL = "Start_Scan_Result_Null";
        public static final String BHV_START_WRITE_CONFIG_PWD = "Start_Write_Config_PWD";
        public static final String BHV_START_WRITE_MODE_NET = "Start_Wirte_Mode_Net";
        /**
         * The value "Activity_Upload_BackgroundTask_Count" differs from the field name, and it
         * shares "Activity_Upload_" with BHV_ACT_UPLOAD_DURATION's value.
         */
        public static final String BHV_STOP_ACT_COUNT = "Activity_Upload_BackgroundTask_Count";
        /**
         * "timeline_offline_1" and "timeline_offline_2" differ only in their final digit.
         */
        public static final String BHV_TIMELINE_OFFLINE1 = "timeline_offline_1";
        public static final String BHV_TIMELINE_OFFLINE2 = "timeline_offline_2";
        /**
         * "Click_BabyTips" and the later "View_BabyTips" differ only in the leading verb.
         */
        public static final String BHV_TYPE_CLICK_BABYTIPS = "Click_BabyTips";
        public static final String BHV_TYPE_PGNT_TO_COMMUNITY = "Go_BBS_From_Pregnant";
        public static final String BHV_TYPE_Qbb_Third_AD_Report = "Qbb_Third_AD_Report";
        public static final String BHV_TYPE_RETURN = "Return";
        public static final String BHV_TYPE_SEND = "Send";
        /**
         * "Temp_Click" and "Temp_View" put the verb second, the reverse of the outer "Click_" and
         * "View_" values.
         */
        public static final String BHV_TYPE_TEMP_CLICK = "Temp_Click";
        public static final String BHV_TYPE_TEMP_VIEW = "Temp_View";
        public static final String BHV_TYPE_VIEW_BABYTIPS = "View_BabyTips";
        public static final String BHV_WIFI_NOT_OPEN = "Wifi_Not_Open";
    }

    /**
     * This class holds one constant, "act_upload"; as a static nested class, it has no state.
     */
    public static class EVENT {
        public static final String EVENT_ACTIVITY_UPLOAD = "act_upload";
    }

    /**
     * Page names declared in a nested class. PAGE_SYSTEM_MESSAGE repeats the outer
     * ALI_PAGE_SYSTEM_MESSAGE.
     */
    public static class PAGE {
        public static final String PAGE_ACT_UPLOAD = "Page_Activity_Upload";
        public static final String PAGE_AI_PALY_SLEEP_STORY = "AI_Play_sleep_Story";
        public static final String PAGE_AI_WIFI_CONFIG = "Ai_Wifi_Config";
        public static final String PAGE_MALL_HOME_V0814 = "Mall_Home_v0814";
        /**
         * "HdMgr" is short camel case, unlike the underscore-joined page names around it.
         */
        public static final String PAGE_MQTT_MSG = "HdMgr";
        public static final String PAGE_NEW_PARENT_MULT_BABY = "New_Parenting_MultiBaby";
        public static final String PAGE_REGISTER_LOGIN_PHONE_INPUT = "Register_Login_Phone_Input";
        public static final String PAGE_SYSTEM_MESSAGE = "System_Message";
        /**
         * "TagData_List" ends in a capitalised "List", while "Timeline_Tag_list" on the next line
         * ends in a lower-case "list".
         */
        public static final String PAGE_TAG_DATA_LIST = "TagData_List";
        public static final String PAGE_TIMELINE_TAG_LIST = "Timeline_Tag_list";
        public static final String PAGE_TIMELINE_YEAR_CELL = "Page_Year_Timeline_Cell";
        public static final String PAGE_VIDEO_STREAM_PLAY = "Video_Stream_Play";
    }

    /**
     * These are parameter keys in a nested class, mostly lower camel case. "uid" appears twice
     * here, as PARAM_MQTT_UID and PARAM_UID, and "time" repeats the outer ALI_PARAMS_TIME.
     */
    public static class PARAM {
        public static final String PARAM_ACT_ID = "activityId";
        public static final String PARAM_ACT_UPLOADING_COUNT = "activityUploadingCount";
        public static final String PARAM_ACT_UPLOAD_DURATION = "activityUploadDuration";
        public static final String PARAM_BLE_ORDER_TYPE = "ble_order_type";
        public static final String PARAM_BLE_OTHER_DEVICE_COUNT = "other_device_count";
        public static final String PARAM_BLE_OTHER_DEVICE_NAME = "other_device_name";
        public static final String PARAM_BLE_READ_TIMEOUT_STATUS = "bleReadTimeoutStatus";
        public static final String PARAM_BLE_SEND_ORDER_STATUS = "ble_send_order_status";
        public static final String PARAM_DETECTED_FIRST_FILE_DATE = "detected_first_file_date";
        public static final String PARAM_ERROR_INFO = "ErrorInfo";
        public static final String PARAM_FROM = "From";
        public static final String PARAM_MODE = "mode";
        public static final String PARAM_MQTT_AISBASEMSG_NULL = "aisBaseMsgNull";
        /**
         * The PARAM_MQTT_ keys are camel case, for example "cmdType", "iMessageId" and "retryNum".
         */
        public static final String PARAM_MQTT_CMD_TYPE = "cmdType";
        public static final String PARAM_MQTT_IMESSAGEID = "iMessageId";
        public static final String PARAM_MQTT_MSG_TYPE = "msgType";
        public static final String PARAM_MQTT_PROCESS_TIME = "messageProcessTime";
        public static final String PARAM_MQTT_REQUESTID = "requestId";
        public static final String PARAM_MQTT_RETRY_COUNT = "retryNum";
        public static final String PARAM_MQTT_RETRY_FROM = "retryFrom";
        public static final String PARAM_MQTT_TIME = "time";
        public static final String PARAM_MQTT_TIMEOUT_RECEIVER = "messageTimeoutReceive";
        public static final String PARAM_MQTT_UID = "uid";
        /**
         * "need_detect_files" and "need_detect_first_file_date" are snake case, and
         * "detected_first_file_date" is a different key despite the shared ending.
         */
        public static final String PARAM_NEED_DETECT_FILE = "need_detect_files";
        public static final String PARAM_NEED_DETECT_FIRST_FILE_DATE = "need_detect_first_file_date";
        public static final String PARAM_PAGE_LEVEL = "Page_Level";
        public static final String PARAM_RAM = "ram";
        /**
         * "rollId" equals VALUE.VALUE_ROLL_ID, so the key and the value are one string.
         */
        public static final String PARAM_ROLL_ID = "rollId";
        public static final String PARAM_SLEEP_TYPE = "sleepType";
        public static final String PARAM_TASK_PLAN_TYPE = "taskplanType";
        public static final String PARAM_UID = "uid";
        public static final String PARAM_VALUE = "value";
    }

    /**
     * These are value constants in a nested class, with names starting VALUE_.
     */
    public static class VALUE {
        public static final String VALUE_ACTI_TAG = "actiTag";
        public static final String VALUE_ACTI_TAG_NAME = "actiTagName";
        /**
         * Check is "0" and checked is "1".
         */
        public static final String VALUE_FT_CHECK = "0";
        public static final String VALUE_FT_CHECKED = "1";
        public static final String VALUE_IMPROVE_RELATION = "Improve_Relation";
        public static final String VALUE_INSTRUCTION = "instruction";
        public static final String VALUE_LOCAL_MSG = "LocalMsg";
        /**
         * Each local push id's value is the digits in its field name, from "1001" to "6001". The
         * 28 ids fall in blocks by thousands: 1001–1005, 2001–2004, 3001–3012, 4001–4004,
         * 5001–5002 and 6001. They are Strings, so Integer.parseInt is needed for numeric use.
         */
        public static final String VALUE_LOCAL_PUSH_ID_1001 = "1001";
        public static final String VALUE_LOCAL_PUSH_ID_1002 = "1002";
        public static final String VALUE_LOCAL_PUSH_ID_1003 = "1003";
        public static final String VALUE_LOCAL_PUSH_ID_1004 = "1004";
        public static final String VALUE_LOCAL_PUSH_ID_1005 = "1005";
        public static final String VALUE_LOCAL_PUSH_ID_2001 = "2001";
        public static final String VALUE_LOCAL_PUSH_ID_2002 = "2002";
        public static final String VALUE_LOCAL_PUSH_ID_2003 = "2003";
        public static final String VALUE_LOCAL_PUSH_ID_2004 = "2004";
        /**
         * The 3000 block is the largest, twelve ids from "3001" to "3012". Since every id has four
         * digits, string order and numeric order agree; for example, "3002" sorts before "3010"
         * both ways.
         */
        public static final String VALUE_LOCAL_PUSH_ID_3001 = "3001";
        public static final String VALUE_LOCAL_PUSH_ID_3002 = "3002";
        public static final String VALUE_LOCAL_PUSH_ID_3003 = "3003";
        public static final String VALUE_LOCAL_PUSH_ID_3004 = "3004";
        public static final String VALUE_LOCAL_PUSH_ID_3005 = "3005";
        public static final String VALUE_LOCAL_PUSH_ID_3006 = "3006";
        public static final String VALUE_LOCAL_PUSH_ID_3007 = "3007";
        public static final String VALUE_LOCAL_PUSH_ID_3008 = "3008";
        public static final String VALUE_LOCAL_PUSH_ID_3009 = "3009";
        public static final String VALUE_LOCAL_PUSH_ID_3010 = "3010";
        public static final String VALUE_LOCAL_PUSH_ID_3011 = "3011";
        public static final String VALUE_LOCAL_PUSH_ID_3012 = "3012";
        public static final String VALUE_LOCAL_PUSH_ID_4001 = "4001";
        public static final String VALUE_LOCAL_PUSH_ID_4002 = "4002";
        public static final String VALUE_LOCAL_PUSH_ID_4003 = "4003";
        public static final String VALUE_LOCAL_PUSH_ID_4004 = "4004";
        public static final String VALUE_LOCAL_PUSH_ID_5001 = "5001";
        public static final String VALUE_LOCAL_PUSH_ID_5002 = "5002";
        public static final String VALUE_LOCAL_PUSH_ID_6001 = "6001";
        /**
         * The three retry values share "message_" and differ in their last word.
         */
        public static final String VALUE_MQTT_RETRY_NULL = "message_null";
        public static final String VALUE_MQTT_RETRY_OFFLINE = "message_offline";
        public static final String VALUE_MQTT_RETRY_TIMEOUT = "message_timeout";
        /**
         * "Register_Login" is a prefix of PAGE.PAGE_REGISTER_LOGIN_PHONE_INPUT's
         * "Register_Login_Phone_Input".
         */
        public static final String VALUE_REGISTER_LOGIN = "Register_Login";
        public static final String VALUE_ROLL_ID = "rollId";
        public static final String VALUE_SET_CHOOSE = "setChoose";
        /**
         * "Tag" is capitalised, while ALI_PARAM_TAG_ID is "tagId".
         */
        public static final String VALUE_TYPE_TAG = "Tag";
        /**
         * "volume" is lower case, while BHV.BHV_CLICK_VOLUME is "Click_Volume".
         */
        public static final String VALUE_VOLUME = "volume";
    }
}
