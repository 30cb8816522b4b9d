// Stand-in for the Gensee SDK's GenseeConfig (not served by any registry): whether players hand on chat messages.
package com.gensee.common;

public class GenseeConfig {

    /** When true, VODPlayer delivers a recording's chat through onChat. */
    public static boolean isNeedChatMsg = false;
}
