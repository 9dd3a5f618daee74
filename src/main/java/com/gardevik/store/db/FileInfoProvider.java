/*
 * Looks up FileInfo rows by splicing the given text into an IN clause on fileid, with no bound
 * arguments; both methods take the same kind of text.
 */
package com.gardevik.store.db;

import com.gardevik.common.model.DatabaseProvider;
import com.gardevik.store.dto.dj.FILEINFO;

import java.util.List;

/**
 * 文件信息数据库操作
 */
public class FileInfoProvider extends DatabaseProvider<FILEINFO> {
    public FileInfoProvider() {
        super(FILEINFO.class);
    }

    public List<FILEINFO> getFileInfoListByIds(String fileinfoid) {
        String sql = "select * from FileInfo where fileid in(" + fileinfoid + ") ";
        return find_by_sql(sql, null);
    }

    public FILEINFO getFileInfoById(String fileinfoid) {
        FILEINFO fileinfo = null;
        // A comma-separated argument still runs here; only the first row the query returns is
        // kept, and null comes back when none match.
        String sql = "select * from FileInfo where fileid in(" + fileinfoid + ")";
        List<FILEINFO> fileinfolist = find_by_sql(sql, null);
        if (fileinfolist != null && fileinfolist.size() > 0) {
            fileinfo = fileinfolist.get(0);
        }
        return fileinfo;
    }

}
