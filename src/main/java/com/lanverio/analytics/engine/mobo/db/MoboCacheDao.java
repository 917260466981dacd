/*
 * Declares the cache storage operations and the column names its implementation builds SQL from;
 * these names must match the table's id and contant columns.
 */
package com.lanverio.analytics.engine.mobo.db;

import com.lanverio.analytics.engine.mobo.domain.MoboCache;

import java.util.Set;

public interface MoboCacheDao {

    static final String ID = "id";

    static final String CONTANT = "contant";

    Set<MoboCache> findAllCache();

    MoboCache findNextCache();

    boolean deleteCache(MoboCache moboCache);

    boolean insertCache(MoboCache moboCache);

}
