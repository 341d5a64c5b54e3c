package mobile.visuals.ascenttotranscendence.utilities;

import java.util.Random;

public class RandomLibrary {

    public static int Intervall(Random random, int min, int max) {
        // Returns min without drawing when no Random is supplied or the range holds min alone;
        // otherwise it draws one nextInt.
        if (random == null || min == max)
            return min;
        int div1;
        int div2;
        int rand = 0;

        div1 = (min - (max + 1)) / 2;
        div2 = Integer.MAX_VALUE / div1;
        rand = (random.nextInt() / div2 + div1);

        return min - rand;

    }
}
