/*
 * Collects fixed web page addresses as string constants for the app to open. Each is the same host
 * prefix plus a file name, and every one but FLINK puts BASEPART between them. Most pages come in
 * language variants told apart by a file-name suffix such as _CN, _EN, _TC or _FN, so a caller
 * picks the constant that matches the current language. All operands are literals or constants, so
 * each field is a compile-time constant that Java copies into the classes that use it.
 */
package com.calvivan.adt.net.common;

public class API {
    /**
     * Path segment shared by every address except FLINK; because the fields are compile-time
     * constants, a change here only reaches code that is recompiled against this class.
     */
    public static final String BASEPART = "docs/";
    public static final String ABOUTUS = "https://app.platform.example/" + BASEPART + "about.html";
    public static final String ABOUTUS_TC = "https://app.platform.example/" + BASEPART + "about_tc.html";
    public static final String ABOUTUS_EN = "https://app.platform.example/" + BASEPART + "about_en.html";


    public static final String SERVICEAGREEMENT_CN = "https://app.platform.example/" + BASEPART + "serviceAgreement_cn.html";
    public static final String SERVICEAGREEMENT_EN = "https://app.platform.example/" + BASEPART + "serviceAgreement_en.html";
    public static final String SERVICEAGREEMENT_FN = "https://app.platform.example/" + BASEPART + "serviceAgreement_fn.html";

    public static final String RECHARGEEXPLAIN_CN = "https://app.platform.example/" + BASEPART + "RechargeExplain_cn.html";
    public static final String RECHARGEEXPLAIN_EN = "https://app.platform.example/" + BASEPART + "RechargeExplain_en.html";
    public static final String RECHARGEEXPLAIN_FN = "https://app.platform.example/" + BASEPART + "RechargeExplain_fn.html";


    public static final String OTC_HELP_CN = "https://app.platform.example/" + BASEPART + "help_cn.html";
    public static final String OTC_HELP_EN = "https://app.platform.example/" + BASEPART + "help_en.html";


    public static final String OTC_HELP_5_CN = "https://app.platform.example/" + BASEPART + "help5_cn.html";
    public static final String OTC_HELP_5_EN = "https://app.platform.example/" + BASEPART + "help5_en.html";


    public static final String OTC_HELP_LIST_CN = "https://app.platform.example/" + BASEPART + "helpList_cn.html";
    public static final String OTC_HELP_LIST_EN = "https://app.platform.example/" + BASEPART + "helpList_en.html";


    public static final String OTC_SERVICEAGREEMENT_CN = "https://app.platform.example/" + BASEPART + "otc_serviceAgreement_cn.html";
    public static final String OTC_SERVICEAGREEMENT_EN = "https://app.platform.example/" + BASEPART + "otc_serviceAgreement_en.html";


    public static final String VERIFIED_CN = "https://app.platform.example/" + BASEPART + "Verified_cn.html";
    public static final String VERIFIED_EN = "https://app.platform.example/" + BASEPART + "Verified_en.html";


    /**
     * These file names append the language code with no underscore, so a name built by the
     * underscore pattern of the other pairs would not match them.
     */
    public static final String SPECIAL_CN = "https://app.platform.example/" + BASEPART + "Sepcialcn.html";
    public static final String SPECIAL_EN = "https://app.platform.example/" + BASEPART + "Sepcialen.html";


    /**
     * The Chinese variant's file name has no language suffix; only the English one has.
     */
    public static final String AUTHENTICATIONDESC_CN = "https://app.platform.example/" + BASEPART + "authenticationDesc.html";
    public static final String AUTHENTICATIONDESC_EN = "https://app.platform.example/" + BASEPART + "authenticationDesc_en.html";

    /**
     * The address already ends in '?', so a query string concatenated onto it needs no separator
     * of its own.
     */
    public static final String CERTIFICATESAMPLE = "https://app.platform.example/" + BASEPART + "certificateSample.html?";

    /**
     * Built from the host prefix alone, so this page resolves at the host root rather than under
     * BASEPART.
     */
    public static final String FLINK = "https://app.platform.example/" + "flink.html";
    public static final String FAQ_BUY_SERVICEHELP_CN = "https://app.platform.example/" + BASEPART + "faq_buy_servicehelp_cn.html";
    public static final String FAQ_BUY_SERVICEHELP_EN = "https://app.platform.example/" + BASEPART + "faq_buy_servicehelp_en.html";

    public static final String FAQ_SELL_SERVICEHELP_CN = "https://app.platform.example/" + BASEPART + "faq_sell_servicehelp_cn.html";
    public static final String FAQ_SELL_SERVICEHELP_EN = "https://app.platform.example/" + BASEPART + "faq_sell_servicehelp_en.html";



}
