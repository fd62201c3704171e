/*
 * Combines per-mode statistics kept in SharedPreferencesUtil into per-game figures: the shortest
 * positive best time over a game's modes, and the sum of a per-mode count. Each game type maps to
 * a fixed set of mode keys. game_szhrd, game_skhrd and game_mwhrd use "3" to "8", game_zmhrd uses
 * "3" to "5", and game_schrd uses "5" and "7". An unrecognized type reads nothing and yields 0.
 * Both aggregators read each mode through a single-mode getter that goes straight to the
 * preferences instance.
 */
package com.lz.localgamehrdxl.utils;

import android.content.Context;

import com.lz.localgamehrdxl.utils.CacheUtis.SharedPreferencesUtil;

public class ResultUtil {

    /**
     * A stored value of zero or less counts as no result for that mode and is skipped. If no mode
     * has a positive time, 0 is returned.
     */
    public static long getBestResultByGameType(Context context,String gameType){
        long szBest = 0;
        // Mode keys are strings passed unchanged to the preferences lookup.
        if("game_szhrd".equals(gameType)){
            // 计算耗时最短用时
            long szL1 =  getBestResultByGameTypeAndMode(context, gameType, "3");
            long szL2 = getBestResultByGameTypeAndMode(context, gameType, "4");
            long szL3 = getBestResultByGameTypeAndMode(context, gameType, "5");
            long szL4 = getBestResultByGameTypeAndMode(context, gameType, "6");
            long szL5 = getBestResultByGameTypeAndMode(context, gameType, "7");
            long szL6 = getBestResultByGameTypeAndMode(context, gameType, "8");
            // The first positive mode seeds the best time; later modes take the minimum only once a
            // seed exists. Example: times 0, 42, 30 give 30, not 0.
            if(szL1 > 0){
                szBest = szL1;
            }
            if(szL2 > 0){
                szBest = szBest != 0 ? Math.min(szBest,szL2) : szL2;
            }
            if(szL3 > 0 ){
                szBest = szBest != 0  ? Math.min(szBest,szL3) : szL3;
            }
            if(szL4 >0 ){
                // This is the same seeding rule as above, written with the test reversed.
                szBest = szBest == 0 ? szL4 : Math.min(szBest,szL4);
            }
            if(szL5 > 0 ){
                szBest = szBest == 0 ? szL5 : Math.min(szBest,szL5);
            }
            if(szL6 > 0 ){
                szBest = szBest == 0 ? szL6 : Math.min(szBest,szL6);
            }
        }

        // gameType can equal at most one literal, so at most one of these blocks runs and the
        // others leave their result at 0.
        long skBest = 0;
        if("game_skhrd".equals(gameType)){
            // 计算耗时最短用时
            long skL1 =  getBestResultByGameTypeAndMode(context, gameType, "3");
            long skL2 = getBestResultByGameTypeAndMode(context, gameType, "4");
            long skL3 = getBestResultByGameTypeAndMode(context, gameType, "5");
            long skL4 = getBestResultByGameTypeAndMode(context, gameType, "6");
            long skL5 = getBestResultByGameTypeAndMode(context, gameType, "7");
            long skL6 = getBestResultByGameTypeAndMode(context, gameType, "8");
            if(skL1 > 0){
                skBest = skL1;
            }
            if(skL2 > 0){
                skBest = skBest != 0 ? Math.min(skBest,skL2) : skL2;
            }
            if(skL3 > 0 ){
                skBest = skBest != 0  ? Math.min(skBest,skL3) : skL3;
            }
            if(skL4 >0 ){
                skBest = skBest == 0 ? skL4 : Math.min(skBest,skL4);
            }
            if(skL5 > 0 ){
                skBest = skBest == 0 ? skL5 : Math.min(skBest,skL5);
            }
            if(skL6 > 0 ){
                skBest = skBest == 0 ? skL6 : Math.min(skBest,skL6);
            }
        }

        long scBest = 0;
        // game_schrd looks at only modes 5 and 7.
        if("game_schrd".equals(gameType)){
            // 计算耗时最短用时
            long scL1 =  getBestResultByGameTypeAndMode(context, gameType, "5");
            long scL2 = getBestResultByGameTypeAndMode(context, gameType, "7");
            if(scL1 > 0){
                scBest = scL1;
            }
            if(scL2 > 0){
                scBest = scBest != 0 ? Math.min(scBest,scL2) :  scL2;
            }

        }

        long zmBest = 0;
        if("game_zmhrd".equals(gameType)){
            // 计算耗时最短用时
            long zmL1 =  getBestResultByGameTypeAndMode(context, gameType, "3");
            long zmL2 = getBestResultByGameTypeAndMode(context, gameType, "4");
            long zmL3 = getBestResultByGameTypeAndMode(context, gameType, "5");
            if(zmL1 > 0){
                // Here the first mode also goes through the ternary; with zmBest still 0 it simply
                // takes zmL1.
                zmBest = zmBest == 0 ? zmL1 : Math.min(zmBest,zmL1);
            }
            if(zmL2 > 0){
                zmBest = zmBest != 0 ? Math.min(zmBest,zmL2) :  zmL2;
            }
            if(zmL3 > 0 ){
                zmBest = zmBest == 0 ? zmL3 : Math.min(zmBest,zmL3);
            }
        }
        long mwBest = 0;
        if("game_mwhrd".equals(gameType)){
            // 计算耗时最短用时
            long mwL1 =  getBestResultByGameTypeAndMode(context, gameType, "3");
            long mwL2 = getBestResultByGameTypeAndMode(context, gameType, "4");
            long mwL3 = getBestResultByGameTypeAndMode(context, gameType, "5");
            long mwL4 = getBestResultByGameTypeAndMode(context, gameType, "6");
            long mwL5 = getBestResultByGameTypeAndMode(context, gameType, "7");
            long mwL6 = getBestResultByGameTypeAndMode(context, gameType, "8");
            if(mwL1 > 0){
                mwBest = mwBest == 0 ? mwL1 : Math.min(mwBest,mwL1);
            }
            if(mwL2 > 0){
                mwBest = mwBest != 0 ? Math.min(mwBest,mwL2) :  mwL2;
            }
            if(mwL3 > 0 ){
                mwBest = mwBest == 0 ? mwL3 : Math.min(mwBest,mwL3);
            }
            if(mwL4 > 0){
                mwBest = mwBest == 0 ? mwL4 : Math.min(mwBest,mwL4);
            }
            if(mwL5 > 0){
                mwBest = mwBest == 0 ? mwL5 : Math.min(mwBest,mwL5);
            }
            if(mwL6 > 0){
                mwBest = mwBest == 0 ? mwL6 : Math.min(mwBest,mwL6);
            }
        }

        // Picks the first nonzero block result. Since at most one block ran, this is that block's
        // best. Example: game_zmhrd with times 0, 50 and 40 skips 0, seeds 50, then takes min(50,
        // 40) and returns 40.
        long bestTime = szBest != 0 ? szBest :skBest != 0 ? skBest :scBest != 0 ? scBest :zmBest != 0 ? zmBest : mwBest;
        return bestTime;
    }


    /**
     * This is the single source of each mode's best time, and getBestResultByGameType calls it
     * once per mode key.
     */
    public static long getBestResultByGameTypeAndMode(Context context,String gameType,String gameMode){
        return SharedPreferencesUtil.getInstance(context).getBestHistory(gameType,gameMode);
    }

    /**
     * Adds the stored counts for every mode key of the game. The parts and sums are int and are
     * only widened to long on return.
     */
    public static long getTzCntByGameType(Context context,String gameType){
        int szTotal = 0;
        if("game_szhrd".equals(gameType)){
            // 获取总数之
            int szL1 =  getTzCntByGameTypeAndMode(context, gameType, "3");
            int szL2 = getTzCntByGameTypeAndMode(context, gameType, "4");
            int szL3 = getTzCntByGameTypeAndMode(context, gameType, "5");
            int szL4 = getTzCntByGameTypeAndMode(context, gameType, "6");
            int szL5 = getTzCntByGameTypeAndMode(context, gameType, "7");
            int szL6 = getTzCntByGameTypeAndMode(context, gameType, "8");

            szTotal = szL1+szL2+szL3+szL4+szL5+szL6;
        }

        int skTotal = 0;
        if("game_skhrd".equals(gameType)){
            // 获取总数之
            int skL1 =  getTzCntByGameTypeAndMode(context, gameType, "3");
            int skL2 = getTzCntByGameTypeAndMode(context, gameType, "4");
            int skL3 = getTzCntByGameTypeAndMode(context, gameType, "5");
            int skL4 = getTzCntByGameTypeAndMode(context, gameType, "6");
            int skL5 = getTzCntByGameTypeAndMode(context, gameType, "7");
            int skL6 = getTzCntByGameTypeAndMode(context, gameType, "8");

            skTotal = skL1+skL2+skL3+skL4+skL5+skL6;
        }

        int scTotal = 0;
        // As in the best-time method, game_schrd sums only modes 5 and 7.
        if("game_schrd".equals(gameType)){
            // 获取总数之
            int scL1 =  getTzCntByGameTypeAndMode(context, gameType, "5");
            int scL2 = getTzCntByGameTypeAndMode(context, gameType, "7");

            scTotal = scL1+scL2;
        }

        int zmTotal = 0;
        if("game_zmhrd".equals(gameType)){
            // 获取总数之
            int zmL1 =  getTzCntByGameTypeAndMode(context, gameType, "3");
            int zmL2 = getTzCntByGameTypeAndMode(context, gameType, "4");
            int zmL3 = getTzCntByGameTypeAndMode(context, gameType, "5");

            zmTotal = zmL1+zmL2+zmL3;
        }
        int mwTotal = 0;
        if("game_mwhrd".equals(gameType)){
            // 获取总数之
            int mwL1 =  getTzCntByGameTypeAndMode(context, gameType, "3");
            int mwL2 = getTzCntByGameTypeAndMode(context, gameType, "4");
            int mwL3 = getTzCntByGameTypeAndMode(context, gameType, "5");
            int mwL4 = getTzCntByGameTypeAndMode(context, gameType, "6");
            int mwL5 = getTzCntByGameTypeAndMode(context, gameType, "7");
            int mwL6 = getTzCntByGameTypeAndMode(context, gameType, "8");
            mwTotal = mwL1+mwL2+mwL3+mwL4+mwL5+mwL6;
        }


        // Only the block matching gameType can be nonzero, so adding all five gives that game's
        // total. Example: game_schrd with counts 2 and 3 returns 5.
        return  mwTotal+zmTotal+scTotal+skTotal+szTotal;
    }

    /**
     * Reads one mode's count from preferences; getTzCntByGameType calls it per mode key.
     */
    public static int getTzCntByGameTypeAndMode(Context context,String gameType,String gameMode){
        return SharedPreferencesUtil.getInstance(context).getTzGameCnt(gameType,gameMode);
    }
}
