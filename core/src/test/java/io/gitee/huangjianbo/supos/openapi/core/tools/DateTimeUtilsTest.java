/*
 * Runs DateTimeUtils.getLocalUTC0 from four threads, 500 times each, so a parser that cannot
 * handle concurrent use fails with wrong values or exceptions.
 */
package io.gitee.huangjianbo.supos.openapi.core.tools;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DateTimeUtilsTest {

    @Test
    void parsesUtcTimestampsFromSeveralThreadsAtOnce() throws Exception {
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<?>> parses = new ArrayList<>();
            for (int t = 0; t < 4; t++) {
                int day = t + 1;
                parses.add(pool.submit(() -> {
                    for (int i = 0; i < 500; i++) {
                        // The offset is subtracted, so 05:04:05 at +0200 gives 03:04:05 in UTC.
                        // Each thread parses its own day, so results swapped between threads are
                        // caught.
                        assertEquals(LocalDateTime.of(2024, 1, day, 3, 4, 5),
                                DateTimeUtils.getLocalUTC0("2024-01-0" + day + "T05:04:05.000+0200"));
                    }
                }));
            }
            for (Future<?> parse : parses) {
                // get rethrows a worker's failed assertion as ExecutionException, which fails the
                // test.
                parse.get();
            }
        } finally {
            pool.shutdownNow();
        }
    }
}
