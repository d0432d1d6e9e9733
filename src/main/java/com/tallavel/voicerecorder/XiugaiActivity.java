package com.tallavel.voicerecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.UserDao;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicerecorder.dao.User;

import java.io.File;

/**
 * Renames a saved recording ("itemBean" extra): its file on disk and its row. Either button
 * opens the list again, since the list closed itself when this screen opened.
 */
public class XiugaiActivity extends BaseActivity {

    private StringBean stringBean;
    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baocun);
        stringBean = (StringBean) getIntent().getSerializableExtra("itemBean");
        editText = findViewById(R.id.srk);
        editText.setText(stringBean.getName());
        findViewById(R.id.baocun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rename(editText.getText().toString())) {
                    backToList();
                }
            }
        });
        findViewById(R.id.quxiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToList();
            }
        });
    }

    /**
     * Renames the file within its folder, keeping its extension; an empty name keeps the old one.
     * Returns false, after a tip, when the name is taken by another file or cannot be used.
     */
    private boolean rename(String name) {
        if (name.length() == 0) {
            return true;
        }
        String filePath = stringBean.getFilePath();
        String newPath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + name
                + filePath.substring(filePath.lastIndexOf("."));
        if (!newPath.equals(filePath)
                && (new File(newPath).exists() || !new File(filePath).renameTo(new File(newPath)))) {
            Toast.makeText(this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(),
                "audio.db", null);
        UserDao userDao = new DaoMaster(helper.getWritableDb()).newSession().getUserDao();
        userDao.update(new User(stringBean.getId(), name, newPath, stringBean.getShijianStr(),
                stringBean.getRiqiStr(), stringBean.getWenziStr()));
        return true;
    }

    private void backToList() {
        startActivity(new Intent(this, RecordListActivity.class));
        finish();
    }
}
