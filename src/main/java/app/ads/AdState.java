package app.ads;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

public class AdState {
    static public int counter;
    static public int shownCount;

    public static void reset() {
        counter = 0;
        shownCount = 0;
    }

    /**
     * Purchased users get -555, a negative value that no increment sequence from reset reaches
     * quickly.
     */
    public static int getCounter() {
        if (MainActivity2.purchased) {
            return -555;
        }
        return counter;
    }

    public static void increment() {
        counter += 1;
    }

    public static void recordShown() {
        shownCount += 1;
        // A show sets the counter to -3, so three increments are needed before it is back at zero.
        counter = -3;
    }
}
