/*
 * Checks RFile.validate against a missing file, a directory and an existing file, expecting the
 * first two to throw InvalidArgumentsException.
 */
package io.gitee.huangjianbo.supos.openapi.core.http.request.types;

import io.gitee.huangjianbo.supos.openapi.core.errors.InvalidArgumentsException;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class RFileTest {

    @Test
    void validateRefusesMissingFilesAndDirectories(@TempDir Path folder) throws Exception {
        assertEquals("file is missing", assertThrows(InvalidArgumentsException.class,
                () -> new RFile(folder.resolve("none.txt").toFile()).validate()).getMessage());
        assertThrows(InvalidArgumentsException.class, () -> new RFile(folder.toFile()).validate());
        // Files.write returns the path, so the one-byte file exists before RFile wraps it, and
        // validate must then return true rather than throw.
        assertTrue(new RFile(Files.write(folder.resolve("a.txt"), new byte[]{1}).toFile()).validate());
    }
}
