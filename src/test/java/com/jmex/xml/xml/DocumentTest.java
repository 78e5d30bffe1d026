/*
 * Checks that two threads can parse through Document one after the other. The first is held
 * mid-stream on a pipe, and the second, started meanwhile, must still get its own root once the
 * first finishes.
 */
package com.jmex.xml.xml;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * Document parses every stream with one shared parser: a parse that starts while another is still reading its stream
 * waits for it instead of failing.
 */
public class DocumentTest {

    private static org.w3c.dom.Node[] roots = new org.w3c.dom.Node[2];

    @Test(timeout = 20000)
    public void twoThreadsParseOneAfterTheOther() throws Exception {
        PipedOutputStream out = new PipedOutputStream();
        PipedInputStream slow = new PipedInputStream(out);
        out.write("<level>".getBytes(StandardCharsets.UTF_8));
        Thread first = new Thread(() -> roots[0] = Document.parse(slow));
        first.start();
        // PipedInputStream.read waits in timed steps while the pipe is empty, so TIMED_WAITING
        // means the first parse is blocked inside its stream.
        while (first.getState() != Thread.State.TIMED_WAITING) {
            Thread.sleep(10);
        }
        Thread second = new Thread(() -> roots[1] = Document.parse(
                new ByteArrayInputStream("<menu/>".getBytes(StandardCharsets.UTF_8))));
        second.start();
        // Gives the second parse time to reach Document while the first is still reading.
        Thread.sleep(300);
        out.write("</level>".getBytes(StandardCharsets.UTF_8));
        out.close();
        first.join();
        second.join();
        assertEquals("level", roots[0].getLocalName());
        assertEquals("menu", roots[1].getLocalName());
    }
}
