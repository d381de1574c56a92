// Stand-in for the maker's common library (libcommon): the entry a game registers its plug-in
// with; calls are handed on to that plug-in.
package com.xh.libcommon.api;

import android.content.Context;

import com.xh.libcommon.base.IPluginLogic;

public class XhImp {
    private static final XhImp instance = new XhImp();
    private IPluginLogic pluginLogic;

    public static XhImp getInstance() {
        return instance;
    }

    public void register(IPluginLogic pluginLogic) {
        this.pluginLogic = pluginLogic;
    }

    public void logout(Context context) {
        if (pluginLogic != null) {
            pluginLogic.logout(context);
        }
    }
}
