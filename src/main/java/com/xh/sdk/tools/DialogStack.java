/*
 * Keeps one stack of dialogs per Activity in a static map so that only the top dialog is on
 * screen: pushing a dialog dismisses the one beneath it, and showPrevious pops the top and shows
 * the next. startDialog builds a dialog by reflection and hands it to addDialog, the only path
 * that creates an activity's stack; the other lookups return early when none exists. Entries leave
 * the map only through exitAllDialog, and until then the activity and its dialogs stay referenced
 * by it. Each method catches and prints exceptions rather than throwing them.
 */
package com.xh.sdk.tools;

import android.app.Activity;

import com.xh.sdk.dialog.BaseDialog;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * 对话框栈
 */
public final class DialogStack {

    /**
     * Keys are Activity instances; in each stack the top element is the dialog meant to be
     * visible.
     */
    private static Map<Activity, Stack<BaseDialog>> activityStackHashMap = new HashMap<Activity, Stack<BaseDialog>>();

    /**
     * 获取当前显示的对话框
     */
    public static BaseDialog getCurDialog(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (dialogList == null)
                return null;
            if (dialogList.empty())
                return null;
            // peek reads the top without removing it.
            return dialogList.peek();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取活动下的dialog列表
     */
    public static Stack<BaseDialog> getDialogList(Activity activity) {
        return getDialogList(activity, false);
    }

    /**
     * 获取活动下的dialog列表
     */
    private static Stack<BaseDialog> getDialogList(Activity activity, boolean isNewStack) {
        try {
            // 把Activity对应的dialog栈放入Map
            Stack<BaseDialog> stack = activityStackHashMap.get(activity);
            // Only addDialog passes true, so the public lookups return null for an activity that
            // has never had a dialog.
            if (stack == null && isNewStack) {
                stack = new Stack<BaseDialog>();
                activityStackHashMap.put(activity, stack);
            }
            return stack;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 添加一个对话框
     */
    public static synchronized void addDialog(Activity activity, BaseDialog dialog) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity, true);
            if (dialogList == null)
                return;
            // A null dialog or one already on the stack is ignored, so adding the same dialog
            // twice neither duplicates it nor shows it again.
            if (null != dialog && (!dialogList.contains(dialog))) {
                if (dialogList.size() > 0) {
                    BaseDialog curDialog = dialogList.peek();
                    // The previous top is dismissed but kept on the stack, so showPrevious can
                    // bring it back.
                    if (curDialog != null && curDialog.isShowing())
                        curDialog.dismiss();
                }

                dialogList.push(dialog);

                BaseDialog topDialog = dialogList.peek();
                topDialog.refreshData();
                topDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除一个对话框
     */
    public static synchronized void removeDialog(Activity activity, BaseDialog dialog) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (dialogList == null)
                return;
            // 如果不为空，Dialog不在栈里，则return，
            if (null != dialog && dialogList.contains(dialog)) {
                // Removal works at any depth, and no other dialog is shown afterwards.
                dialogList.remove(dialog);
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭全部Dialog
     */
    public static void closeAll(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (dialogList == null || dialogList.size() == 0) {
                return;
            }
            // Only the top is dismissed, since addDialog dismissed each lower dialog when it was
            // covered; the stack is then emptied but stays in the map.
            BaseDialog topDialog = dialogList.peek();
            topDialog.dismiss();
            removeAllDialog(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 移除所有对话框
     */
    public static synchronized void removeAllDialog(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (dialogList == null)
                return;
            dialogList.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭并移除活动下的全部对话框
     */
    public static synchronized void exitAllDialog(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (dialogList == null)
                return;
            // Removing through the iterator while dismissing goes from bottom to top and avoids
            // the ConcurrentModificationException that removing from the stack inside a for-each
            // would raise.
            Iterator<BaseDialog> it = dialogList.iterator();
            BaseDialog dialog;
            while (it.hasNext()) {
                dialog = it.next();
                dialog.dismiss();
                it.remove();
            }

            // 从Map中移除Activity对应的dialog栈
            activityStackHashMap.remove(activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示前一个对话框
     */
    public static void showPrevious(Activity activity) {
        try {
            Stack<BaseDialog> dialogList = getDialogList(activity);
            if (dialogList == null)
                return;
            if (dialogList.empty())
                return;
            BaseDialog iDialog = dialogList.peek();
            if (iDialog == null)
                return;
            // A showing top is dropped and the new top is refreshed and shown; a hidden top is
            // dropped too, but the next one is shown without refreshData.
            if (iDialog.isShowing()) {
                iDialog.dismiss();
                dialogList.remove(iDialog);
                // With stack [A, B] and B showing, B is dismissed and removed, then A is refreshed
                // and shown; with [B] alone nothing is shown.
                if (dialogList.size() > 0) {
                    BaseDialog topDialog = dialogList.peek();
                    topDialog.refreshData();
                    topDialog.show();
                }
            } else {
                // 异常，防止出现除隐藏之外的dialog数据异常
                iDialog.dismiss();
                dialogList.remove(iDialog);
                if (dialogList.size() > 0) {
                    BaseDialog topDialog = dialogList.peek();
                    topDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These overloads default to no params and to keeping the current dialog beneath the new one.
     */
    public static void startDialog(Activity activity,
                                   Class<? extends BaseDialog> iDialogClass) {
        startDialog(activity, iDialogClass, false);
    }

    public static void startDialog(Activity activity,
                                   Class<? extends BaseDialog> iDialogClass, Map<String, Object> params) {
        startDialog(activity, iDialogClass, params, false);
    }

    public static void startDialog(Activity activity,
                                   Class<? extends BaseDialog> iDialogClass, boolean isFinishCurDialog) {
        startDialog(activity, iDialogClass, null, isFinishCurDialog);
    }

    /**
     * 开始一个对话框
     *
     * @param activity          活动
     * @param iDialogClass      对话框类
     * @param params            参数
     * @param isFinishCurDialog 是否关闭当前对话框
     */
    public static void startDialog(Activity activity, Class<? extends BaseDialog> iDialogClass, Map<String, Object> params, boolean isFinishCurDialog) {
        try {
            // The dialog class needs a public constructor taking just an Activity; otherwise
            // getConstructor throws, the catch prints it, and no dialog opens.
            Constructor<? extends BaseDialog> constructor = iDialogClass.getConstructor(Activity.class);
            BaseDialog baseViewDialog = constructor.newInstance(activity);
            BaseDialog iDialog = getCurDialog(activity);
            // With isFinishCurDialog the current top is removed first, so the new dialog replaces
            // it rather than covering it, and showPrevious will not return to it.
            if (iDialog != null && isFinishCurDialog) {
                removeDialog(activity, iDialog);
            }
            // The params reach the new dialog as its datas, and it is pushed onto the stack.
            baseViewDialog.setDatas(params);
            addDialog(activity, baseViewDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
