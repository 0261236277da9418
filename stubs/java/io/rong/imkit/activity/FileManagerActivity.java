// Stand-in for RongCloud's io.rong.imkit.activity.FileManagerActivity (IMKit, not served by any public
// registry): a file browser over the device's storage: folders open on a tap, files are ticked, and
// "发送" returns the ticked files as a HashSet<FileInfo> under "sendSelectedFiles".
package io.rong.imkit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.R;
import io.rong.imkit.model.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class FileManagerActivity extends Activity {

    private final List<File> files = new ArrayList<>();
    private final HashSet<String> selected = new HashSet<>();
    private ListView listView;
    private TextView pathView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rc_ac_file_manager);
        pathView = (TextView) findViewById(R.id.rc_file_path);
        listView = (ListView) findViewById(R.id.rc_file_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = files.get(position);
                if (file.isDirectory()) {
                    open(file);
                } else if (listView.isItemChecked(position)) {
                    selected.add(file.getAbsolutePath());
                } else {
                    selected.remove(file.getAbsolutePath());
                }
            }
        });
        findViewById(R.id.rc_file_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashSet<FileInfo> result = new HashSet<>();
                for (String path : selected) {
                    result.add(new FileInfo(new File(path)));
                }
                setResult(RESULT_OK, new Intent().putExtra("sendSelectedFiles", result));
                finish();
            }
        });
        open(Environment.getExternalStorageDirectory());
    }

    private void open(File dir) {
        files.clear();
        File[] children = dir.listFiles();
        if (children != null) {
            Arrays.sort(children);
            files.addAll(Arrays.asList(children));
        }
        List<String> names = new ArrayList<>();
        for (File file : files) {
            names.add(file.isDirectory() ? file.getName() + "/" : file.getName());
        }
        pathView.setText(dir.getAbsolutePath());
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < files.size(); i++) {
            listView.setItemChecked(i, selected.contains(files.get(i).getAbsolutePath()));
        }
    }
}
