// Stand-in for the maker's common library (libcommon): a listener the game hands in.
package com.xh.libcommon.listener;

public interface ISwitchAccountListener {
}
