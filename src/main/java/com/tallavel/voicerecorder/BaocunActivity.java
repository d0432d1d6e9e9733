package com.tallavel.voicerecorder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.DaoSession;
import com.anye.greendao.gen.UserDao;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicerecorder.dao.User;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Screen shown after a recording stops: names the file, renames it on disk and stores its row in
 * "audio.db".
 */
public class BaocunActivity extends BaseActivity {


    private LinearLayout nativeViewContainer;  //原生广告的父容器

    /**
     * 文件路径
     */
    private String filepath;
    /**文件日期
     *
     */
    private String date;
    /**文件时长
     *
     */
    private String palytime;
    /**
     * 录音对应的文字内容
     */
    private String contentStr;
    /**
     * 输入框
     */
    private EditText editText;
    private UserDao userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baocun);
        // The DAO must exist before the save button can be tapped, since chageFileName inserts
        // through it.
        initDataBase();
        Intent intent = getIntent();
         // Extras may be absent; filepath must not be null when save is tapped, or File and
         // substring throw.
         filepath = intent.getStringExtra("filePathStr");
         date = intent.getStringExtra("date");
         palytime = intent.getStringExtra("palytime");
        contentStr = intent.getStringExtra("wenzi");
        editText = findViewById(R.id.srk);
        ImageView baocun = findViewById(R.id.baocun);
        baocun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!chageFileName(filepath, editText.getText().toString())) {
                    return;
                }
                Intent intent = new Intent(BaocunActivity.this, RecordListActivity.class);
                startActivity(intent);
                // Opens the list as a new screen and closes this one, so back does not return
                // here.
                finish();
            }
        });
        ImageView quxiao = findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel leaves the file under its current name and writes no row.
                finish();
            }
        });
    }


    private void initDataBase() {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(),
                "audio.db", null);
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDb());
        DaoSession daoSession = daoMaster.newSession();
        userDao = daoSession.getUserDao();
    }

    /**
     * 修改录音文件名字
     * @param filePath
     * @param reName
     * @return false, after a tip, when the name is taken or the file cannot be renamed to it
     */
    public boolean chageFileName(String filePath, String reName) {
        // 根据路径名创建File对象
        File file = new File(filePath);
        String name;

        // An empty entry falls back to a timestamp name with the 24-hour hour.
        if (reName.length() > 0) {
            name = reName;
        }else {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            name = sDateFormat.format(new Date());
        }

        // 拼接出新的文件路径（改变了改变文件名称）
        String newPath = filePath.substring(0, filePath.lastIndexOf("/") + 1) + name
                + filePath.substring(filePath.lastIndexOf("."), filePath.length());

        // 根据新的路径名创建File对象
        File newFile = new File(newPath);

        // 调用renameTo方法（新的File对象）
        // renameTo would replace a file of that name, so a taken name is refused too.
        if (newFile.exists() || !file.renameTo(newFile)) {
            Toast.makeText(this, R.string.rename_failed, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The row keeps the date extra from the intent, also when the name is a timestamp.
        User user = new User(null, name ,
                newPath , palytime , this.date , contentStr);
        userDao.insert(user);
        return true;
    }

    @Override
    protected ViewGroup getBannerViewContainer() {
        // Looked up once after setContentView and cached for later calls.
        if (nativeViewContainer == null) {
            nativeViewContainer = findViewById(R.id.native_view_container);
        }
        return nativeViewContainer;
    }
}
