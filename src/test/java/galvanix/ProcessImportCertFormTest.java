/*
 * Runs ProcessImportCertForm.main and waits up to 100 polls of 100 ms, about ten seconds, for a
 * new frame with the tool's title, then checks its 600 by 500 content pane and its 32-pixel icon.
 */
package galvanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Tests of the progress window's preview.
 */
public class ProcessImportCertFormTest {

    @Test
    public void previewShowsTheFrameWithTitleAndIcon() throws Exception {
        // Frames open before the run are skipped, so one left by another test cannot match.
        List<Frame> before = Arrays.asList(Frame.getFrames());
        ProcessImportCertForm.main(new String[0]);

        Frame shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Frame frame : Frame.getFrames()) {
                if (!before.contains(frame) && "Viettel-CA Tool Version 1.0".equals(frame.getTitle())) {
                    shown = frame;
                }
            }
        }
        assertNotNull(shown);
        assertEquals(new Dimension(600, 500), ((ProcessImportCertForm) shown).getContentPane().getSize());
        assertEquals(32, shown.getIconImage().getWidth(null));
    }
}
