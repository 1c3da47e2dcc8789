/*
 * Lists one folder at a time for a file picker and lets the user walk down into folders and back
 * up. buildThum fills filelist from disk, sorted by comparator, and reuses FileInfo objects cached
 * in filemap by absolute path. When nothing visible is found, it leaves a single type-2
 * placeholder instead. onNext and onPre rebuild the list for a child or parent folder and refresh
 * the view, while getPrePath decides where climbing up stops. getView draws folders and files and
 * paints the entry chosen through changeItemSelState in red until the next rebuild clears it.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lib.sdk.bean.StringUtils;
import com.mobile.main.MyApplication;
import com.xm.csee.R;
import com.sydevia.data.FileInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileAdapter extends BaseAdapter {
    /**
     * After any build this holds either the sorted visible entries or exactly one type-2
     * placeholder, never an empty list.
     */
    private List<FileInfo> filelist;
    /**
     * Keyed by absolute path, so a revisited folder reuses the same FileInfo objects, including
     * the level they were given on first sight.
     */
    private HashMap<String, FileInfo> filemap;
    private LayoutInflater inflater;
    private Context context;
    private String path;
    /**
     * -1 means no row is marked; every call to buildThum puts it back to -1.
     */
    private int curSelItemPosByBinFile = -1;//当前选中的文件地址Item

    public FileAdapter(Context context, String path) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        filelist = new ArrayList<FileInfo>();
        filemap = new HashMap<String, FileInfo>();
        this.path = path;

        try {
            // buildThum returns false only for a null or empty path, so this fallback runs when
            // the caller passes an empty string. A path that merely does not exist is handled
            // inside buildThum by climbing to a parent.
            if (!buildThum(new File(this.path), 1)) {

                //加判断，安卓10处理
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                    this.path = "" + MyApplication.PATH_RECEIVE_FILE;
                } else {
                    this.path = "" + Environment.getExternalStorageDirectory();
                }
                buildThum(new File(this.path), 1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // A lone placeholder counts as zero rows, so the list looks empty while filelist still
        // carries the folder path that onPre climbs from.
        if (filelist != null) {
            // 类型2表示空目录占位项
            if (filelist.size() > 0 && filelist.get(0).getType() == 2) {
                return 0;
            }
            return filelist.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.xm_ui_lib_filemanager_filelist, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.icon);
            viewHolder.filename = (TextView) convertView.findViewById(R.id.filename);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The colour is reset on every bind because a recycled row may still carry the red of an
        // earlier selection; type-2 rows never reach here since getCount hides them.
        viewHolder.filename.setTextColor(viewHolder.filename.getResources().getColor(R.color.default_normal_text_color));

        // 设置文件图片
        if (filelist.get(position).getType() == 0) {
            viewHolder.icon.setImageResource(R.drawable.xm_ui_lib_folder);
        } else if (filelist.get(position).getType() == 1) {
            viewHolder.icon.setImageResource(R.drawable.xm_ui_lib_file);

            //选中bin.时红色标识
            if (curSelItemPosByBinFile == position) {
                viewHolder.filename.setTextColor(viewHolder.filename.getResources().getColor(R.color.invalid_red));
            }
        }

        viewHolder.filename.setText(filelist.get(position).getFileName());

        return convertView;
    }

    /**
     * Puts folders before files, then orders by String.compareTo on the name, which is
     * case-sensitive. For example, folder "b" and file "a.bin" sort as b, a.bin, and "B" sorts
     * before "a". Each comparison rebuilds the full path and asks the file system whether it is a
     * directory.
     */
    private Comparator<FileInfo> comparator = new Comparator<FileInfo>() {

        @Override
        public int compare(FileInfo lhs, FileInfo rhs) {
            String pathA = lhs.getPath() + File.separator + lhs.getFileName();
            String pathB = rhs.getPath() + File.separator + rhs.getFileName();

            File fa = new File(pathA);
            File fb = new File(pathB);

            if (fa.isDirectory() && fb.isDirectory()) {
                return fa.getName().compareTo(fb.getName());
            } else if (fa.isDirectory() && !fb.isDirectory()) {
                return -1;
            } else if (fb.isDirectory() && !fa.isDirectory()) {
                return 1;
            }

            return fa.getName().compareTo(fb.getName());
        }
    };

    private boolean buildThum(File f, int level) throws FileNotFoundException {

        if (f == null || f.getPath().equals("")) {
            return false;
        }

        // 文件不存在，则退回父目录
        if (!f.exists()) {
            // A missing path climbs one level and restarts at level 1. When getPrePath returns the
            // same path or null, the code falls through, listFiles yields null and the placeholder
            // is built.
            String prePath = getPrePath(f.getPath());
            if (prePath != null && !prePath.equals(f.getPath())) {
                return buildThum(new File(prePath), 1);
            }
        }

        File[] files;
        // listFiles also returns null for a plain file or an unreadable folder, so those end as
        // the placeholder too.
        files = f.listFiles();

        filelist.clear();

        if (files != null) {
            for (File file : files) {
                // Names starting with a dot are skipped as hidden.
                if (file.getName().startsWith(".")) {
                    continue;
                }

                FileInfo info;
                if (filemap.containsKey(file.getAbsolutePath())) {
                    info = filemap.get(file.getAbsolutePath());
                    filelist.add(info);
                } else {
                    info = new FileInfo();
                    if (file.isDirectory()) {
                        info.setType(0);
                    } else {
                        info.setType(1);
                    }
                    info.setFileName(file.getName());
                    info.setPfileName(f.getName());
                    info.setLevel(level);
                    // The stored path is the listed folder, so getCurSelPath and onNext can
                    // rebuild a child's full path as getPath plus separator plus getFileName.
                    info.setPath(file.getParent());

                    filemap.put(file.getAbsolutePath(), info);
                    filelist.add(info);
                }
            }
        }

        if (filelist.isEmpty()) {
            FileInfo info = new FileInfo();
            info.setType(2);
            info.setPfileName(f.getName());
            info.setLevel(level);
            // The placeholder stores the listed folder itself, which is the same value real
            // entries hold as their parent, so onPre climbs correctly from either.
            info.setPath(f.getPath());
            filelist.add(info);
        } else {
            Collections.sort(filelist, comparator);
        }

        // 文件重新选择加载，选中标识重置
        curSelItemPosByBinFile = -1;

        return true;
    }

    // 获取选中文件的路径
    public String getCurSelPath(int position) {
        try {
            // Out-of-range or placeholder positions yield null; a negative position throws inside
            // the try and also ends as null.
            if (position < filelist.size() && filelist.get(0).getType() != 2) {
                return filelist.get(position).getPath() + File.separator + filelist.get(position).getFileName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String onNext(int position) {
        int select = position;
        String path = null;
        // If the tapped entry is a file, listFiles gives null and the list becomes a placeholder
        // holding the file's path. The returned path still names the tapped entry, and the next
        // level is one more than the tapped entry's own.
        if (select < filelist.size() && filelist.get(0).getType() != 2) {
            try {
                path = filelist.get(position).getPath() + File.separator + filelist.get(position).getFileName();
                buildThum(new File(path), filelist.get(position).getLevel() + 1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            notifyDataSetChanged();
        }

        return path;
    }

    public String onPre() {
        int totalLen = filelist.size();
        if (totalLen <= 0) {
            return null;
        }

        String prePath = null;
        try {
            // Row 0's path is the listed folder, so getPrePath of it is one level up.
            prePath = getPrePath(filelist.get(0).getPath());
            if (prePath != null) {
                buildThum(new File(prePath), 0);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        notifyDataSetChanged();

        return prePath;
    }

    private String getPrePath(String path) {
        // A null path yields "", which buildThum rejects as empty.
        if (path == null) {
            return "";
        }
        String rootpath = MyApplication.PATH_RECEIVE_FILE;
        // When StringUtils.contrast reports a match against the receive-file root without its last
        // character, or against external storage, the path comes back unchanged. This ends
        // buildThum's climb and keeps onPre on the same folder.
        if (rootpath != null && StringUtils.contrast(path,
                rootpath.substring(0, rootpath.length() - 1))) {
            return path;
        }
        if (StringUtils.contrast(path, "" + Environment.getExternalStorageDirectory())) {
            return path;
        }
        // Otherwise the path is cut at the last slash: "/a/b" gives "/a", while "/a" or a path
        // without a slash gives null, and then onPre leaves the list as it is.
        int len = path.lastIndexOf("/");
        return len > 0 ? path.substring(0, len) : null;
    }

    class ViewHolder {
        ImageView icon;
        TextView filename;
    }

    // 设置选过的bin.文件状态
    public void changeItemSelState(int curSelPos) {
        // The red mark lasts only until the next folder load resets the value to -1.
        this.curSelItemPosByBinFile = curSelPos;
        notifyDataSetChanged();
    }
}
