// Stand-in for the Gensee SDK's OnTaskRet (not served by any registry): the answer to a task such as VodSite.init.
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean suc, int code, String reason);
}
