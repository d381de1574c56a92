/*
 * Holds its own list of saved accounts and draws each one as a row that shows its loginName and a
 * delete control. addDatas replaces the whole list and redraws it. A row's delete control takes
 * the account out of the list, deletes it from SdkUserTable, redraws, and then tells the
 * DeleteUserListener, if one is set, which position it was. Rows are reused from convertView when
 * one is given, so each getView call binds the name and the click listener again.
 */
package com.xh.sdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xh.libcommon.tools.ResourcesUtil;
import com.xh.libcommon.tools.database.SdkUser;
import com.xh.libcommon.tools.database.SdkUserTable;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved accounts of the login history drop-down; each row's delete control forgets that
 * account.
 */
public class UserListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * addDatas copies the given entries in here, so later changes to the caller's list do not
     * reach the adapter.
     */
    private final List<SdkUser> users = new ArrayList<>();
    private DeleteUserListener deleteUserListener;

    public UserListAdapter(Context context) {
        this.context = context;
    }

    public void addDatas(List<SdkUser> datas) {
        // Clearing first makes addDatas a replace rather than an append; a null list leaves the
        // adapter empty.
        users.clear();
        if (datas != null) {
            users.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public void setDeleteUserListener(DeleteUserListener deleteUserListener) {
        this.deleteUserListener = deleteUserListener;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift after a delete.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : View.inflate(context, ResourcesUtil.getLayoutId(context, "xh_item_user"), null);
        TextView tv_user_name = view.findViewById(ResourcesUtil.getIdId(context, "tv_user_name"));
        tv_user_name.setText(users.get(position).loginName);
        view.findViewById(ResourcesUtil.getIdId(context, "tv_delete")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // users.remove(position) both drops the row and returns the removed SdkUser, which
                // is then deleted from the table.
                SdkUserTable.getInstance(context).delete(users.remove(position));
                notifyDataSetChanged();
                if (deleteUserListener != null) {
                    // The account is already gone from users here, so position tells where it was;
                    // deleting position 1 of three puts the old third row at 1.
                    deleteUserListener.onDelete(position);
                }
            }
        });
        return view;
    }

    public interface DeleteUserListener {
        void onDelete(int position);
    }
}
