/*
 * Parses numbers out of item text lines and matches those lines against the texts configured for
 * each attribute, using substring matching throughout.
 */
package com.solvania.minecraft.TRAttribute;

import java.util.List;
import java.util.Random;

import org.bukkit.ChatColor;

public class TRATextUtils {

    private static Random random = new Random();

    private static boolean hasText(List<String> texts, String ctext){
        for(String text : texts){
            if(text.contains(ctext)) return true;
        }
        return false;
    }

    public static boolean hasAttributeValue(List<String> texts, String attribute){
        for(String ctext : TRAConfigManager.getAttributeText(attribute)){
            if(hasText(texts, ctext)) return true;
        }
        return false;
    }

    /**
     * Sums flat values and percentages for one attribute across all lines, counting at most the
     * first matching configured text per line. For example, lines with 10 and 20% give 10 × (1 +
     * 20/100) = 12. If there are no flat values the result is 0.
     */
    public static double calculateAttributeValue(List<String> texts, String attribute){
        double constant = 0, rate = 1;
        for(String text : texts){
            for(String ct : TRAConfigManager.getAttributeText(attribute)){
                if(text.contains(ct)){
                    text = text.replace(ct, "");
                    if(text.contains("%")) {
                        rate+= solveNumber(text)/100;
                        break;
                    } else {
                        constant+= solveNumber(text);
                        break;
                    }
                }
            }
        }
        return constant * rate;
    }

    public static double solveNumber(String text){
        String result = "";
        // Color codes are stripped first so their characters are not read as part of the number.
        text = ChatColor.stripColor(text);
        if(!text.contains(TRAConfigManager.GobalRangeChar)) {
            for (int i = 0; i < text.length(); i++) {
                char tc = text.charAt(i);
                // Every digit, dot and minus sign in the text is joined into a single string, so
                // "a 1, b 2" parses as 12.
                if (tc == '.' || tc == '-' || Character.isDigit(tc)) result += tc;
            }
            if (result.length() == 0) return 0;
            return Double.parseDouble(result);
        } else {
            // A range yields a random value between its bounds
            String[] vts = text.split(TRAConfigManager.GobalRangeChar);
            double min = solveNumber(vts[0]);
            double max = solveNumber(vts[1]);
            return min + random.nextDouble() * (max-min);
        }
    }

}
