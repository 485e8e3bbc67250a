package com.brivanix.kuaiya.battermanager.bean.data;

import java.util.List;

/**
 * Holds the cached ranking that RankListActivity reads.
 */
public class OverHeatUtils {

    public static List<BatterySipper> batterySippers;
}
