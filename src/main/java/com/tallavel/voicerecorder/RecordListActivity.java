/*
 * Opens audio.db through DaoMaster's DevOpenHelper, loads every User row and copies each into a
 * StringBean that ItemAdapter shows in the list. A TextView is visible only when there are no
 * rows. The same EmptyView is also given to the adapter so that it can update that state.
 */
package com.tallavel.voicerecorder;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.UserDao;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicerecorder.dao.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists every recording saved in "audio.db"; an empty state shows when there is none.
 */
public class RecordListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        // DevOpenHelper drops and re-creates every table on a schema version upgrade, so saved
        // rows do not survive one.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(),
                "audio.db", null);
        UserDao userDao = new DaoMaster(helper.getWritableDb()).newSession().getUserDao();
        List<StringBean> beans = new ArrayList<>();
        for (User user : userDao.loadAll()) {
            StringBean bean = new StringBean();
            bean.setId(user.getId());
            bean.setName(user.getName());
            bean.setFilePath(user.getFilePath());
            // The field names differ between the two types: duration goes to ShijianStr, date to
            // RiqiStr and text to WenziStr.
            bean.setShijianStr(user.getDuration());
            bean.setRiqiStr(user.getDate());
            bean.setWenziStr(user.getText());
            beans.add(bean);
        }
        final TextView emptyText = findViewById(R.id.empty);
        ItemAdapter.EmptyView emptyView = new ItemAdapter.EmptyView() {
            @Override
            public void setEmpy(int count) {
                emptyText.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
            }
        };
        emptyView.setEmpy(beans.size());
        ItemAdapter adapter = new ItemAdapter(this, beans);
        adapter.setEmptyClick(emptyView);
        ((ListView) findViewById(R.id.list)).setAdapter(adapter);
    }
}
