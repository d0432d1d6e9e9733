/*
 * Binds a list of StringBean recordings to list_item rows and reuses row views through a holder
 * stored in each view's tag. Each row has edit, share, delete and open actions. Edit and open
 * start another activity with the bean as an extra and finish the host activity, so the context
 * must be an Activity. Delete asks for confirmation, then removes the database row matched by file
 * path, the file itself and the list entry, and reports the remaining count to an optional
 * EmptyView callback. The DAO on "audio.db" is opened lazily on the first bind.
 */
package com.tallavel.voicerecorder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.DaoSession;
import com.anye.greendao.gen.UserDao;
import com.tallavel.voicerecorder.dao.User;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

public class ItemAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the edit and open handlers cast it to finish the screen.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * The caller's list is kept by reference, and a delete removes its entry in place, so the
     * caller sees the shorter list.
     */
    private List<StringBean> mData;

    private UserDao userDao;

    public ItemAdapter(Context mContext, List<StringBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
        layoutInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so an id changes when an earlier row is deleted.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        View view1;
        ViewHodler viewHodler;
        // Captured as final so this binding's listeners act on the item shown at position i.
        final StringBean itemBean = mData.get(i);

        if (null == view) {
            view1 = layoutInflater.inflate(R.layout.list_item, null);
            viewHodler = new ViewHodler();
            //文件名
            viewHodler.nameTextView = view1.findViewById(R.id.music_title);
            //添加日期
            viewHodler.riqiTextView = view1.findViewById(R.id.music_artist);
            //文件时长
            viewHodler.shijianTextView = view1.findViewById(R.id.music_duration);
            //编辑按钮
            viewHodler.bianji = view1.findViewById(R.id.bianji);
            //分享按钮
            viewHodler.jianji = view1.findViewById(R.id.jianji);
            //删除按钮
            viewHodler.shanchu_b = view1.findViewById(R.id.shanchu_b);
            //relativeLayout
            viewHodler.relativeLayout1 = view1.findViewById(R.id.RelativeLayout1);

            // The tag carries the holder, so recycled rows skip the findViewById lookups.
            view1.setTag(viewHodler);

        } else {
            view1 = view;
            viewHodler = (ViewHodler) view1.getTag();
        }



        // Opens "audio.db" on the first bind; the delete handler uses that DAO.
        if (userDao == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext.getApplicationContext(),
                    "audio.db", null);
            DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
            DaoSession daoSession = daoMaster.newSession();
            userDao = daoSession.getUserDao();
        }


        // Texts and all listeners are reset on every bind, because a recycled row may last have
        // shown another item.
        viewHodler.nameTextView.setText(itemBean.getName());
        viewHodler.riqiTextView.setText(itemBean.getRiqiStr());
        viewHodler.shijianTextView.setText(itemBean.getShijianStr());

        /**
         * 编辑按钮响应
         */
        viewHodler.bianji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, XiugaiActivity.class);
                // putExtra only accepts this bean because StringBean is Serializable or
                // Parcelable; the started screen reads it under the "itemBean" key.
                intent.putExtra("itemBean", itemBean);
                mContext.startActivity(intent);
                // Finishing the host removes the list screen, so the edit screen does not return
                // to a stale list.
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        });


        /**
         * 分享按钮响应
         */
        viewHodler.jianji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the file path goes to the share helper; name and date are not passed.
                Util.moreShare(mContext, itemBean.getFilePath());

            }
        });

        /**
         * 删除按钮响应
         */
        viewHodler.shanchu_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setMessage("您确认要删除吗?");
                // The confirm label sits on the negative button and cancel on the positive one,
                // which is why the colour lines below pick the buttons by those constants.
                builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //数据库操作
                        User mUser = userDao.queryBuilder().where(UserDao.Properties.FilePath.eq(itemBean.getFilePath())).build().unique();
                        userDao.deleteByKey(mUser.getId());
                        File file = new File(itemBean.getFilePath());
                        if (file.isFile()) {
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                        // Position i was captured at bind time; notifyDataSetChanged rebinds every
                        // visible row, so remaining rows get fresh positions and listeners.
                        mData.remove(i);
                        // Example: deleting the only recording reports 0, so the host can show its
                        // empty state.
                        if (emptyView != null) {
                            emptyView.setEmpy(mData.size());
                        }
                        notifyDataSetChanged();
                    }
                });
                builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        return;
                    }
                });
                AlertDialog alertDialog = builder.create();
                // The dialog is shown first because its buttons and message view only exist after
                // it has been created, and getButton would return null before that.
                alertDialog.show();
                Field mAlert;
                try {
                    // Reaches the private message view by reflection; if a field is missing or
                    // inaccessible, the stack trace is printed and the message keeps its default
                    // size.
                    mAlert = AlertDialog.class.getDeclaredField("mAlert");
                    mAlert.setAccessible(true);
                    Object mAlertController = mAlert.get(alertDialog);
                    //通过反射取得提示文字控件，修改文字大小
                    Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                    mMessage.setAccessible(true);
                    TextView mMessageView = (TextView) mMessage.get(mAlertController);
                    // setTextSize(float) uses sp units, so this is 15sp.
                    mMessageView.setTextSize(15);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);//“取消”
                cancelButton.setTextColor(mContext.getResources().getColor(R.color.blacktop));
                Button confirmButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);//“确定”
                confirmButton.setTextColor(mContext.getResources().getColor(R.color.recorder_xia));
            }
        });



        /**
         * 列表项点击响应
         */
        viewHodler.relativeLayout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, TurnTheTextActivity.class);
                // Logs the item id at error level each time a row is opened.
                Log.e("SBI-->", itemBean.getId() + "");
                intent.putExtra("itemBean", itemBean);
                mContext.startActivity(intent);
                Activity activity = (Activity) mContext;
                activity.finish();
            }
        });
        return view1;
    }

    /**
     * View的缓存
     */
    class ViewHodler {

        /**
         * 文件名
         */
        private TextView nameTextView;

        /**
         * 文件时长
         */
        private TextView shijianTextView;

        /**
         * 创建文件日期
         */
        private TextView riqiTextView;

        /**
         * 编辑按钮
         */
        private Button bianji;

        /**
         * 分享按钮
         */
        private Button jianji;

        /**
         * 删除按钮
         */
        private Button shanchu_b;

        /**
         * relativeLayout
         */
        private RelativeLayout relativeLayout1;

    }

    /**
     * Callback fired after each delete with the number of rows left in the list.
     */
    interface EmptyView {
        /**
         * 删除后通知剩余条数
         *
         * @param count
         */
        void setEmpy(int count);
    }

    /**
     * Stays null until setEmptyClick is called; the delete handler checks for null before
     * notifying.
     */
    private EmptyView emptyView;

    public void setEmptyClick(EmptyView emptyView) {
        this.emptyView = emptyView;
    }

}
