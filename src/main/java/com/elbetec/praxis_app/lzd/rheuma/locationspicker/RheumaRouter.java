/*
 * Shared colors for the location drawings, plus four checks that tell whether a set of location
 * strings shares any entry with a fixed group.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import android.graphics.Color;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class RheumaRouter {
    public static final int shapeColor = Color.parseColor("#CECECE");
    public static final int lineColor = Color.parseColor("#979797");
    public static final int checkedColor = Color.parseColor("#db4437");
    /**
     * Alpha 0x88 makes unselected buttons semi-transparent white.
     */
    public static final int uncheckedColor = Color.parseColor("#88ffffff");

    /**
     * Builds a fresh 15-entry set on each call and intersects it with values via retainAll, so the
     * caller's set is never modified; values must not be null. For example, {"MF,L"} gives true
     * here and false in hasRightFoot.
     */
    public static boolean hasLeftFoot(Set<String> values) {
        Set<String> left_foot = new HashSet<>(Arrays.asList("P,MCP,D1,L","P,MCP,D2,L",
                "P,MCP,D3,L","P,MCP,D4,L","P,MCP,D5,L","P,DIP,D1,L","P,DIP,D2,L","P,DIP,D3,L",
                "P,DIP,D4,L","P,DIP,D5,L","P,PIP,D2,L","P,PIP,D3,L","P,PIP,D4,L","P,PIP,D5,L","MF,L"));
        left_foot.retainAll(values);
        return left_foot.size() > 0;
    }

    public static boolean hasRightFoot(Set<String> values) {
        Set<String> right_foot = new HashSet<>(Arrays.asList("P,MCP,D1,R","P,MCP,D2,R",
                "P,MCP,D3,R","P,MCP,D4,R","P,MCP,D5,R","P,DIP,D1,R","P,DIP,D2,R","P,DIP,D3,R",
                "P,DIP,D4,R","P,DIP,D5,R","P,PIP,D2,R","P,PIP,D3,R","P,PIP,D4,R","P,PIP,D5,R","MF,R"));
        right_foot.retainAll(values);
        return right_foot.size() > 0;
    }
    /**
     * Same intersection test over its own 15 strings. For example, {"HG,R", "P,MCP,D1,L"} gives
     * false here and true in hasRightHand and hasLeftFoot.
     */
    public static boolean hasLeftHand(Set<String> values) {
        Set<String> left_hand = new HashSet<>(Arrays.asList("M,DIP,D1,L","M,DIP,D2,L",
                "M,DIP,D3,L","M,DIP,D4,L","M,DIP,D5,L","M,PIP,D1,L","M,PIP,D2,L","M,PIP,D3,L","M,PIP,D4,L",
                "M,PIP,D5,L","M,MCP,D2,L","M,MCP,D3,L","M,MCP,D4,L","M,MCP,D5,L","HG,L"));
        left_hand.retainAll(values);
        return left_hand.size() > 0;
    }

    public static boolean hasRightHand(Set<String> values) {
        Set<String> right_hand = new HashSet<>(Arrays.asList("M,DIP,D1,R","M,DIP,D2,R",
                "M,DIP,D3,R","M,DIP,D4,R","M,DIP,D5,R","M,PIP,D1,R","M,PIP,D2,R","M,PIP,D3,R",
                "M,PIP,D4,R","M,PIP,D5,R","M,MCP,D2,R","M,MCP,D3,R","M,MCP,D4,R","M,MCP,D5,R","HG,R"));
        right_hand.retainAll(values);
        return right_hand.size() > 0;
    }
}
