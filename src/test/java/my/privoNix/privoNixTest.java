/*
 * Drives both windows end to end, reading and setting their private fields by reflection and
 * running every Swing step on the event thread through invokeAndWait. Each test starts the
 * program, types the example into the first window, presses its button and then checks the
 * parameter file in a temporary folder, the captured standard output and error, and which windows
 * are still showing. Standard streams are swapped before each test and restored after it, and
 * every frame is disposed, so one test's windows and output never reach the next.
 */
package my.privoNix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives both windows as the program joins them, from privoNix.main, with the README's example:
 * 2 dependent variables, 3 observations, 2 effects, 1 spatial effect, 1 confound, 2 contrasts, 500
 * permutations, spatially varying, separate files and normalize ticked, mask unticked.
 */
public class privoNixTest {

    /**
     * A fresh folder per test means p.txt never exists before Next writes it, which the
     * blank-field test relies on.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    /**
     * JUnit builds a new instance per test, so these hold the streams in effect before capture
     * replaces them.
     */
    private final PrintStream savedOut = System.out;
    private final PrintStream savedErr = System.err;
    private File pfile;

    @Before
    public void capture() {
        this.pfile = new File(this.tmp.getRoot(), "p.txt");
        System.setOut(new PrintStream(this.out, true));
        System.setErr(new PrintStream(this.err, true));
    }

    @After
    public void closeWindows() throws Exception {
        System.setOut(this.savedOut);
        System.setErr(this.savedErr);
        // Disposed frames stop being visible, so showing cannot pick a window left from an earlier
        // test.
        SwingUtilities.invokeAndWait(() -> {
            for (final Frame frame : Frame.getFrames()) {
                frame.dispose();
            }
        });
    }

    @Test
    public void nextWritesParametersPrintsColumnsAndOpensDesignMatrix() throws Exception {
        final privoNix form = start();
        click(form, "jButton1");
        assertArrayEquals(new String[] {"2", "1", "3", "2", "1", "1", "2", "500", "1", "0"}, lines(this.pfile));
        assertEquals("[DV1, DV2, IV1, IV2, SpVarIV1, NormValue]", this.out.toString().trim());
        assertFalse(form.isVisible());
        final DesignMatrixEntry entry = showing(DesignMatrixEntry.class);
        final JTable design = field(entry, "jTableDesign");
        final JTable contrasts = field(entry, "jTableContrasts");
        assertEquals(3, design.getRowCount());
        // Six design columns against three contrast columns: the contrasts take only the
        // independent names, giving 3×6=18 and 2×3=6 cells to fill later.
        assertEquals("DV1 DV2 IV1 IV2 SpVarIV1 NormValue", headers(design));
        assertEquals(2, contrasts.getRowCount());
        assertEquals("IV1 IV2 SpVarIV1", headers(contrasts));
    }

    @Test
    public void blankFieldThrowsBeforeTheFileIsOpened() throws Exception {
        final privoNix form = start();
        // The type witness is needed because inside the lambda T would otherwise be Object and
        // setText would not compile.
        SwingUtilities.invokeAndWait(() -> this.<JTextField>field(form, "jTextFieldNumObs").setText(""));
        try {
            click(form, "jButton1");
            throw new AssertionError("Next accepted a blank field");
        } catch (final InvocationTargetException e) {
            assertTrue(e.getCause() instanceof NumberFormatException);
        }
        assertFalse(this.pfile.exists());
        assertTrue(form.isVisible());
    }

    @Test
    public void saveAppendsCellsRowByRowThenOutputNameAndCloses() throws Exception {
        final DesignMatrixEntry entry = next();
        // Save appends, so the expected file begins with the ten lines the first form wrote.
        final List<String> expected = new ArrayList<>(List.of(lines(this.pfile)));
        final JTable design = field(entry, "jTableDesign");
        final JTable contrasts = field(entry, "jTableContrasts");
        fill(design, expected, 18);
        fill(contrasts, expected, 6);
        expected.add("o.txt");
        // The last weight is still being typed when Save is pressed.
        SwingUtilities.invokeAndWait(() -> {
            // The model cell is cleared and the value sits only in the open editor; with the first
            // value at 11.5, this cell's value is 34.5, which reaches the file only if Save stops
            // the edit first.
            contrasts.setValueAt(null, 1, 2);
            contrasts.editCellAt(1, 2);
            ((JTextField) contrasts.getEditorComponent()).setText(expected.get(expected.size() - 2));
        });
        click(entry, "jButton1");
        assertEquals(expected, List.of(lines(this.pfile)));
        // Not displayable because the dispatched closing event disposed the window under
        // DISPOSE_ON_CLOSE.
        assertFalse(entry.isDisplayable());
    }

    @Test
    public void emptyCellStopsSaveAndSaysWhere() throws Exception {
        final DesignMatrixEntry entry = next();
        final List<String> ignored = new ArrayList<>();
        fill(field(entry, "jTableDesign"), ignored, 18);
        fill(field(entry, "jTableContrasts"), ignored, 6);
        // An empty string counts as empty; model row 1 is reported as row 2 and column 1 by its
        // header, IV2.
        SwingUtilities.invokeAndWait(() -> this.<JTable>field(entry, "jTableContrasts").setValueAt("", 1, 1));
        click(entry, "jButton1");
        assertEquals("empty cell in contrasts: row 2, column IV2", this.err.toString().trim());
        // Still ten lines: the check failed before anything was appended.
        assertEquals(10, lines(this.pfile).length);
        assertTrue(entry.isVisible());
    }

    /** Starts the program and types the example into the Parameters window. */
    private privoNix start() throws Exception {
        privoNix.main(new String[0]);
        // The empty task returns only after events queued before it have run, so a window queued
        // by main exists before showing searches.
        SwingUtilities.invokeAndWait(() -> { });
        final privoNix form = showing(privoNix.class);
        final String[][] values = {{"jTextFieldParamFile", this.pfile.getPath()}, {"jTextFieldOutFile", "o.txt"},
            {"jTextFieldNumDepVar", "2"}, {"jTextFieldNumObs", "3"}, {"jTextFieldNumEffects", "2"},
            {"jTextFieldNumSpvarIndepVar", "1"}, {"jTextFieldNumConfounds", "1"},
            {"jTextFieldNumContrasts", "2"}, {"jTextFieldNumPerm", "500"}};
        SwingUtilities.invokeAndWait(() -> {
            for (final String[] value : values) {
                this.<JTextField>field(form, value[0]).setText(value[1]);
            }
            for (final String box : new String[] {"jCheckBoxSpVarDepVar", "jCheckBoxSepFiles", "jCheckBoxNormMap"}) {
                this.<AbstractButton>field(form, box).setSelected(true);
            }
        });
        return form;
    }

    /** Presses Next and readies the design-matrix window so that Save does not end the JVM. */
    private DesignMatrixEntry next() throws Exception {
        final privoNix form = start();
        click(form, "jButton1");
        final DesignMatrixEntry entry = showing(DesignMatrixEntry.class);
        // Without this, the closing event Save dispatches would run EXIT_ON_CLOSE and end the test
        // JVM.
        SwingUtilities.invokeAndWait(() -> entry.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE));
        return entry;
    }

    /** Types count distinct values into the table, row by row, and adds them to values. */
    private static void fill(final JTable table, final List<String> values, final int count) throws Exception {
        assertEquals(count, table.getRowCount() * table.getColumnCount());
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); ++row) {
                for (int col = 0; col < table.getColumnCount(); ++col) {
                    // Each value is the list's size plus one, then ".5"; after the ten parameter
                    // lines the first design cell gets 11.5, while an empty list starts at 1.5.
                    final String value = (values.size() + 1) + ".5";
                    table.setValueAt(value, row, col);
                    values.add(value);
                }
            }
        });
    }

    private void click(final Object window, final String button) throws Exception {
        // doClick runs the listener synchronously, so the handler has finished when click returns.
        SwingUtilities.invokeAndWait(() -> this.<AbstractButton>field(window, button).doClick());
    }

    private static <T extends Frame> T showing(final Class<T> type) {
        for (final Frame frame : Frame.getFrames()) {
            // The visibility check skips the first form, hidden after Next, and disposed windows.
            if (type.isInstance(frame) && frame.isVisible()) {
                return type.cast(frame);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " window is showing");
    }

    private static String headers(final JTable table) {
        final StringBuilder names = new StringBuilder();
        for (int col = 0; col < table.getColumnCount(); ++col) {
            names.append(col == 0 ? "" : " ").append(table.getColumnName(col));
        }
        return names.toString();
    }

    private static String[] lines(final File file) throws Exception {
        return Files.readAllLines(file.toPath()).toArray(new String[0]);
    }

    @SuppressWarnings("unchecked")
    private <T> T field(final Object owner, final String name) {
        try {
            // Only fields declared on the owner's own class are found; a wrong T fails with
            // ClassCastException at the caller.
            final Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (final ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
