/*
 * Database helpers for locally stored stat records. They insert one row, read batches of at most
 * 20 rows by priority, and delete either given rows or all rows up to a time. Every call goes
 * through the application's shared DAO session.
 */
package com.alrenor.stat;

import com.alrenor.base.AlreNorApplication;
import com.alrenor.model.dao.Stat;
import com.alrenor.model.dao.StatDao;

import java.util.List;

public class StatDbUtils {

    public static long insertStat(Stat stat) {
        // Clearing the id lets the database assign a new key, so a Stat object can be inserted
        // again; the result is the new row id.
        stat.setId(null);
        return AlreNorApplication.getDaoSession().getStatDao().insert(stat);
    }

    public static List<Stat> queryStats(int type) {
        StatDao statDao = AlreNorApplication.getDaoSession().getStatDao();
        List list;
        // TYPE_FULL ignores priority; any other type returns only rows whose priority equals that
        // type.
        if (type == StatType.TYPE_FULL) {
            list = statDao.queryBuilder().limit(20).list();
        } else {
            list = statDao.queryBuilder().where(StatDao.Properties.priority.eq(type)).limit(20)
                    .list();
        }
        return list;
    }

    public static int deleteStats(List<Stat> list){
        AlreNorApplication.getDaoSession().getStatDao().deleteInTx(list);
        // The result is 1 whatever the size of the list.
        return 1;
    }

    public static int deleteStatsBefore(long time) {
        StatDao statDao = AlreNorApplication.getDaoSession().getStatDao();
        // le is inclusive, so a row stamped exactly at time is deleted too.
        List list = statDao.queryBuilder().where(StatDao.Properties.insertTime.le(time)).list();
        return deleteStats(list);
    }
}
