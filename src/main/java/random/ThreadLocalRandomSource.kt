package random

import platform.RandomSource
import java.util.Random
import java.util.concurrent.ThreadLocalRandom

/**
 * Implementation of [RandomSource] that uses [ThreadLocalRandom] as its Random implementation
 */
public class ThreadLocalRandomSource public constructor() : RandomSource() {

    /**
     * Each read returns the calling thread's instance, so do not share one read across threads.
     */
    override val random: Random
        get() = ThreadLocalRandom.current()
}
