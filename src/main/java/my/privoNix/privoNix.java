/*
 * Shows one Swing form of counts, file names and yes/no options, saves those values to a
 * plain-text parameter file, then moves on to a design-matrix window. main queues construction on
 * the event dispatch thread, and the constructor builds and lays out every widget through
 * initComponents and packs the frame. The Next button's handler does the work: it reads the shared
 * widget fields, writes ten lines to the parameter file and builds two lists of column names from
 * the counts. It then hides this frame and constructs DesignMatrixEntry with the observation
 * count, both lists, the contrast count and both file names.
 */
package my.privoNix;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * The frame itself is the whole form. Its widget fields are assigned once in initComponents, and
 * the text fields and check boxes are read back by the Next handler.
 */
public class privoNix extends JFrame {
    
    private ButtonGroup buttonGroup1;
    private ButtonGroup buttonGroup2;
    private ButtonGroup buttonGroup3;
    private ButtonGroup buttonGroup4;
    private ButtonGroup buttonGroup5;
    private JButton jButton1;
    /**
     * Each check box becomes a 0/1 flag or a sign in the parameter file. Of the four, only NormMap
     * and SepFiles also change the column names.
     */
    private JCheckBox jCheckBoxMaskFile;
    private JCheckBox jCheckBoxNormMap;
    private JCheckBox jCheckBoxSepFiles;
    private JCheckBox jCheckBoxSpVarDepVar;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    /**
     * When Next is pressed, each numeric field must hold text that Integer.parseInt accepts. The
     * two file-name fields are used exactly as typed.
     */
    private JTextField jTextFieldNumConfounds;
    private JTextField jTextFieldNumContrasts;
    private JTextField jTextFieldNumDepVar;
    private JTextField jTextFieldNumEffects;
    private JTextField jTextFieldNumObs;
    private JTextField jTextFieldNumPerm;
    private JTextField jTextFieldNumSpvarIndepVar;
    private JTextField jTextFieldOutFile;
    private JTextField jTextFieldParamFile;
    
    // End of variables declaration
    
    public privoNix() {
        // Once the constructor returns, every widget exists and the frame is packed, but it is not
        // yet visible; main shows it.
        initComponents();
    }
    
    /**
     * Every widget is constructed first, then given its text and default value, and only then
     * placed in the two GroupLayouts. The layout calls pass these fields as components, so the
     * fields must already be assigned.
     */
    private void initComponents() {
        
        this.buttonGroup1 = new ButtonGroup();
        this.buttonGroup2 = new ButtonGroup();
        this.buttonGroup3 = new ButtonGroup();
        this.buttonGroup4 = new ButtonGroup();
        this.buttonGroup5 = new ButtonGroup();
        this.jPanel1 = new JPanel();
        this.jTextFieldNumObs = new JTextField();
        this.jLabel1 = new JLabel();
        this.jLabel2 = new JLabel();
        this.jTextFieldNumEffects = new JTextField();
        this.jLabel3 = new JLabel();
        this.jTextFieldNumConfounds = new JTextField();
        this.jLabel4 = new JLabel();
        this.jLabel5 = new JLabel();
        this.jTextFieldNumPerm = new JTextField();
        this.jTextFieldNumContrasts = new JTextField();
        this.jButton1 = new JButton();
        this.jLabel6 = new JLabel();
        this.jTextFieldNumDepVar = new JTextField();
        this.jLabel7 = new JLabel();
        this.jTextFieldNumSpvarIndepVar = new JTextField();
        this.jCheckBoxSepFiles = new JCheckBox();
        this.jCheckBoxNormMap = new JCheckBox();
        this.jCheckBoxMaskFile = new JCheckBox();
        this.jCheckBoxSpVarDepVar = new JCheckBox();
        this.jLabel8 = new JLabel();
        this.jTextFieldParamFile = new JTextField();
        this.jLabel9 = new JLabel();
        this.jTextFieldOutFile = new JTextField();
        
        // Closing this window ends the program.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.jPanel1.setBorder(BorderFactory.createTitledBorder("Parameters"));
        // Starting values are zero for most counts, 1 for confounds and 1000 for permutations. The
        // handler parses whatever text is present, so these values only matter for fields the user
        // leaves unchanged.
        this.jTextFieldNumObs.setText("0");
        this.jLabel1.setText("Number of observations (subjects)");
        this.jLabel2.setText("Number of independent effects");
        this.jTextFieldNumEffects.setText("0");
        this.jLabel3.setText("Number of confounding variables (default=1 for intercept)");
        this.jTextFieldNumConfounds.setText("1");
        this.jLabel4.setText("Number of contrasts");
        this.jLabel5.setText("Number of permutations");
        this.jTextFieldNumPerm.setText("1000");
        this.jTextFieldNumContrasts.setText("0");
        this.jButton1.setText("Next");
        // The anonymous listener only forwards to jButton1ActionPerformed, so the handler runs on
        // the event dispatch thread like any Swing listener.
        this.jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                privoNix.this.jButton1ActionPerformed(evt);
            }
        });
        this.jLabel6.setText("Number of dependent variables");
        this.jTextFieldNumDepVar.setText("0");
        this.jLabel7.setText("Number of spatially varying independent effects");
        this.jTextFieldNumSpvarIndepVar.setText("0");
        this.jCheckBoxSepFiles.setText("Multiple dependent variables in separate files?");
        this.jCheckBoxNormMap.setText("Normalize map values?");
        this.jCheckBoxMaskFile.setText("Use mask file?");
        this.jCheckBoxSpVarDepVar.setText("Spatially varying dependent variables?");
        this.jLabel8.setText("Filename for input parameters");
        this.jTextFieldParamFile.setText("c:\\temp.txt");
        this.jLabel9.setText("Filename for output");
        this.jTextFieldOutFile.setText("c:\\out_temp.txt");
        final GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        // Labels form one column and text fields a second, with a fixed 157 gap between them. Each
        // field is 107 wide by preference and has no maximum, so the fields widen with the panel.
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(this.jCheckBoxSpVarDepVar).addContainerGap())
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(this.jCheckBoxSepFiles).addContainerGap())
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(this.jCheckBoxNormMap).addContainerGap())
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addComponent(this.jCheckBoxMaskFile).addContainerGap())
                                .addGroup(GroupLayout.Alignment.TRAILING,
                                        jPanel1Layout.createSequentialGroup().addComponent(this.jButton1).addGap(286,
                                                286, 286))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jLabel3).addComponent(this.jLabel7)
                                                .addComponent(this.jLabel2).addComponent(this.jLabel1)
                                                .addComponent(this.jLabel5).addComponent(this.jLabel4)
                                                .addComponent(this.jLabel6).addComponent(this.jLabel8)
                                                .addComponent(this.jLabel9))
                                        .addGap(157, 157, 157)
                                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addComponent(this.jTextFieldOutFile,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldParamFile,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumContrasts,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumDepVar,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumConfounds,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumSpvarIndepVar,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumEffects,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumPerm,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE)
                                                .addComponent(this.jTextFieldNumObs,
                                                        GroupLayout.DEFAULT_SIZE, 107, Short.MAX_VALUE))
                                        .addGap(76, 76, 76)))));
        // Each label sits on the same baseline as its field, which keeps its preferred height. The
        // rows run top to bottom in the same order the values are written to the parameter file.
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap().addGroup(jPanel1Layout
                        .createParallelGroup(GroupLayout.Alignment.BASELINE)
                        .addComponent(this.jLabel8).addComponent(this.jTextFieldParamFile,
                                GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jTextFieldOutFile,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addComponent(this.jLabel9))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel6).addComponent(this.jTextFieldNumDepVar,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel1).addComponent(this.jTextFieldNumObs,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel2).addComponent(this.jTextFieldNumEffects,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel7).addComponent(this.jTextFieldNumSpvarIndepVar,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel3).addComponent(this.jTextFieldNumConfounds,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel4).addComponent(this.jTextFieldNumContrasts,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                .addComponent(this.jLabel5).addComponent(this.jTextFieldNumPerm,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(this.jCheckBoxSpVarDepVar).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 53, Short.MAX_VALUE)
                                        .addComponent(this.jButton1))
                                .addGroup(jPanel1Layout.createSequentialGroup()
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jCheckBoxSepFiles)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jCheckBoxNormMap)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(this.jCheckBoxMaskFile).addContainerGap()))));
        // The content pane holds only the panel. Horizontally the panel stretches between
        // container gaps. Vertically it keeps its preferred height below a fixed gap of 43, with
        // at least 25 below it that can grow.
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout
                .createSequentialGroup().addContainerGap()
                .addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap()));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup().addGap(43, 43, 43)
                                .addComponent(this.jPanel1,
                                        GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addContainerGap(25, Short.MAX_VALUE)));
        
        // pack sizes the frame to the layouts' preferred sizes, so the 107-wide fields and fixed
        // gaps set its starting size.
        this.pack();
    }
    
    /**
     * The steps run in a fixed order: parse all inputs, write the parameter file, derive the
     * column names, then hand off. A parse failure stops everything before the file is opened. A
     * write failure ends the program before any names are built.
     */
    private void jButton1ActionPerformed(final ActionEvent evt) {
        // A blank or non-integer field makes parseInt throw NumberFormatException, which escapes
        // the listener. In that case nothing is written and the form stays visible. Negative
        // numbers parse without complaint.
        final int NumDepVar = Integer.parseInt(this.jTextFieldNumDepVar.getText());
        final int NumObs = Integer.parseInt(this.jTextFieldNumObs.getText());
        final int NumEffects = Integer.parseInt(this.jTextFieldNumEffects.getText());
        final int NumSpvarIndepVar = Integer.parseInt(this.jTextFieldNumSpvarIndepVar.getText());
        final int NumConfounds = Integer.parseInt(this.jTextFieldNumConfounds.getText());
        final int NumContrasts = Integer.parseInt(this.jTextFieldNumContrasts.getText());
        final int NumPerm = Integer.parseInt(this.jTextFieldNumPerm.getText());
        final boolean SpVarDepVar = this.jCheckBoxSpVarDepVar.isSelected();
        final boolean NormMap = this.jCheckBoxNormMap.isSelected();
        final boolean SepFiles = this.jCheckBoxSepFiles.isSelected();
        final boolean MaskFile = this.jCheckBoxMaskFile.isSelected();
        final String pfname = this.jTextFieldParamFile.getText();
        final String poutname = this.jTextFieldOutFile.getText();
        int norm = 0;
        int sep = 0;
        try {
            // Opening the stream truncates any existing file of that name. A path that cannot be
            // opened raises FileNotFoundException, a kind of IOException, which the catch below
            // handles.
            final FileOutputStream fout = new FileOutputStream(pfname);
            // The first line folds the check box into the sign of the count. With 3 dependent
            // variables, checked writes 3 and unchecked writes -3. A count of 0 writes 0 either
            // way, so the flag cannot be read back from it.
            if (SpVarDepVar) {
                new PrintStream(fout).println(NumDepVar);
            } else {
                new PrintStream(fout).println(-1 * NumDepVar);
            }
            // The remaining lines follow a fixed order that any reader of the file must match:
            // spatially varying IV count, observations, effects, confounds, normalize flag,
            // contrasts, permutations, separate-files flag, mask flag. With all defaults and no
            // boxes ticked, the file reads 0, 0, 0, 0, 1, 0, 0, 1000, 0, 0.
            new PrintStream(fout).println(NumSpvarIndepVar);
            new PrintStream(fout).println(NumObs);
            new PrintStream(fout).println(NumEffects);
            new PrintStream(fout).println(NumConfounds);
            // Booleans are written as the integers 1 or 0, not as true or false.
            if (NormMap) {
                new PrintStream(fout).println(1);
                norm = 1;
            } else {
                new PrintStream(fout).println(0);
            }
            new PrintStream(fout).println(NumContrasts);
            new PrintStream(fout).println(NumPerm);
            if (SepFiles) {
                new PrintStream(fout).println(1);
                sep = 1;
            } else {
                new PrintStream(fout).println(0);
            }
            if (MaskFile) {
                new PrintStream(fout).println(1);
            } else {
                new PrintStream(fout).println(0);
            }
            // All ten lines have been written to the file by this point.
            fout.close();
        } catch (final IOException e) {
            // On any I/O failure a message goes to standard error and the JVM exits with status
            // -1, so no design-matrix window appears.
            System.err.println("unable to write to file");
            System.exit(-1);
        }
        int numCol = NumEffects + NumConfounds;
        if (NormMap) {
            ++numCol;
        }
        if (SepFiles) {
            numCol += NumDepVar;
        } else {
            ++numCol;
        }
        // colNames holds the full column list in order: dependent variables, plain independent
        // variables, spatially varying ones, then NormValue. colNames2 holds only the two
        // independent-variable groups.
        final Vector colNames = new Vector();
        final Vector colNames2 = new Vector();
        int i = 1;
        // With separate files there is one DV column per dependent variable, DV1 to DVn. Otherwise
        // a single DV1 column stands for all of them.
        if (SepFiles) {
            for (int j = 0; j < NumDepVar; ++j) {
                colNames.add("DV" + i);
                ++i;
            }
        } else {
            colNames.add("DV" + 1);
        }
        // The counter restarts at 1 so that each group of names is numbered from 1.
        i = 1;
        // The number of plain IV columns is effects plus confounds minus spatially varying
        // effects. For example, 2 effects, 1 confound and 1 spatially varying effect give IV1 and
        // IV2 here and SpVarIV1 below. If the difference is zero or negative, this loop adds
        // nothing.
        for (int j = 0; j < NumEffects + NumConfounds - NumSpvarIndepVar; ++j) {
            colNames.add("IV" + i);
            colNames2.add("IV" + i);
            ++i;
        }
        i = 1;
        // Spatially varying names go into both lists, after the plain IV names, so the two lists
        // keep the same relative order.
        for (int j = 0; j < NumSpvarIndepVar; ++j) {
            colNames.add("SpVarIV" + i);
            colNames2.add("SpVarIV" + i);
            ++i;
        }
        // Only the full list gets a NormValue column. In the example above, with separate files
        // off and normalize on, colNames is [DV1, IV1, IV2, SpVarIV1, NormValue] and colNames2 is
        // [IV1, IV2, SpVarIV1].
        if (NormMap) {
            colNames.add("NormValue");
        }
        // Prints the full list to standard output in Vector's bracketed, comma-separated form.
        System.out.println(colNames);
        // The frame is hidden, not disposed, so its fields keep the entered values. Nothing in
        // this class shows it again.
        this.setVisible(false);
        // The constructed object is not stored. The new window receives the observation count,
        // both name lists, the contrast count and the two file names typed on this form.
        new DesignMatrixEntry(NumObs, colNames, colNames2, NumContrasts, pfname, poutname);
    }
    
    /**
     * Building and showing the frame is queued on the event dispatch thread, as Swing expects, and
     * main itself returns at once.
     */
    public static void main(final String[] args) {
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                new privoNix().setVisible(true);
            }
        });
    }
}
