/*
 * Picks a display color for a file extension. PDF, PowerPoint, Word and Excel extensions get fixed
 * ARGB constants. Any other extension gets a color drawn at random from a palette that is built
 * from resources on first need. That color is remembered in a static map, so the extension keeps
 * it for the life of the process. All state is static and shared by every caller without
 * synchronization.
 */
package app.scan.palette;

import android.content.Context;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class FileColorPalette {

    /**
     * Cache from the extension string exactly as passed to its color. Keys are case-sensitive and
     * entries are never removed.
     */
    public static HashMap<String, Integer> colorByType = new HashMap<>();

    /**
     * One-element placeholder; loadPalette replaces it with the loaded colors.
     */
    public static Integer[] palette = new Integer[1];

    public static int excelColor = 0xff669900;


    public static int wordColor = 0xff3399FF;

    public static int pdfColor = 0xffD85947;

    public static int pptColor = 0xffFF6633;

    /**
     * Set at the start of loadPalette, so colorFor loads the palette only once.
     */
    public static boolean initialized;

    /**
     * Counts the extensions that were given a new color; it is incremented in colorFor.
     */
    public static int assignedCount;

    public static Random random = new Random();

    public static void loadPalette(Context context) {
        initialized = true;
        List<Integer> colorInts = new ArrayList<>();

        colorInts.add(context.getResources().getColor(R.color.color1));
        colorInts.add(context.getResources().getColor(R.color.color2));
        colorInts.add(context.getResources().getColor(R.color.color3));
        colorInts.add(context.getResources().getColor(R.color.color5));
        colorInts.add(context.getResources().getColor(R.color.color7));
        colorInts.add(context.getResources().getColor(R.color.color8));
        colorInts.add(context.getResources().getColor(R.color.color9));
        colorInts.add(context.getResources().getColor(R.color.color11));

        colorInts.add(context.getResources().getColor(R.color.color14));
        colorInts.add(context.getResources().getColor(R.color.color15));
        colorInts.add(context.getResources().getColor(R.color.color16));
        colorInts.add(context.getResources().getColor(R.color.color18));
        colorInts.add(context.getResources().getColor(R.color.color21));
        colorInts.add(context.getResources().getColor(R.color.color22));
        colorInts.add(context.getResources().getColor(R.color.color23));
        colorInts.add(context.getResources().getColor(R.color.color25));
        colorInts.add(context.getResources().getColor(R.color.color26));
        colorInts.add(context.getResources().getColor(R.color.color27));
        colorInts.add(context.getResources().getColor(R.color.color29));
        colorInts.add(context.getResources().getColor(R.color.color30));
        colorInts.add(context.getResources().getColor(R.color.color31));

        // The placeholder holds 1 slot and 21 colors are added above, so toArray allocates a new
        // Integer[21] and that array becomes the palette.
        palette = colorInts.toArray(palette);
    }

    public static int colorFor(Context context, String extension) {

        // The fixed families are checked before the palette is loaded, so these extensions never
        // touch the context. equalsIgnoreCase makes "PDF" match too.
        if ("pdf".equalsIgnoreCase(extension)) {
            return pdfColor;
        }

        if ("ppt".equalsIgnoreCase(extension) || "pptx".equalsIgnoreCase(extension)) {
            return pptColor;
        }

        if ("doc".equalsIgnoreCase(extension) || "docx".equalsIgnoreCase(extension)) {
            return wordColor;
        }

        if ("xls".equalsIgnoreCase(extension) || "xlsx".equalsIgnoreCase(extension)) {
            return excelColor;
        }

        if (!initialized) {
            loadPalette(context);
        }

        // Null gets the first palette entry and is not cached; the comparisons above simply return
        // false for null.
        if (extension == null) {
            return palette[0];
        }

        // Because the lookup is case-sensitive, "MP4" and "mp4" are cached separately and may get
        // different colors.
        Integer color = colorByType.get(extension);
        if (color != null) {
            return color;
        }

        // nextInt(21) yields 0 to 20, so two extensions can share a color.
        color = palette[random.nextInt(palette.length)];
        colorByType.put(extension, color);
        assignedCount++;

        return color;
    }
}
