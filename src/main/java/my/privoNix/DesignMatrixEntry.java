package my.privoNix;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Second form of the program. It takes the design matrix, one row per observation and one column
 * per name the first form built, and the contrast weights, one column per independent name. Save
 * appends all of them, then the output file name, to the parameter file the first form wrote, and
 * ends the program.
 */
public class DesignMatrixEntry extends JFrame {
    
    private JButton jButton1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JScrollPane jScrollPane1;
    private JScrollPane jScrollPane2;
    private JTable jTableContrasts;
    private JTable jTableDesign;
    
    // End of variables declaration
    
    private final String pfname;
    private final String poutname;
    
    public DesignMatrixEntry(final int NumObs, final Vector colNames, final Vector colNames2, final int NumContrasts,
            final String pfname, final String poutname) {
        this.pfname = pfname;
        this.poutname = poutname;
        initComponents(NumObs, colNames, colNames2, NumContrasts);
        // The first form keeps no reference to this one and never shows it, so it shows itself.
        this.setVisible(true);
    }
    
    private void initComponents(final int NumObs, final Vector colNames, final Vector colNames2,
            final int NumContrasts) {
        
        this.jPanel1 = new JPanel();
        this.jScrollPane1 = new JScrollPane();
        // Every cell starts empty (null). The header of each column is its name.
        this.jTableDesign = new JTable(new DefaultTableModel(colNames, NumObs));
        this.jPanel2 = new JPanel();
        this.jScrollPane2 = new JScrollPane();
        this.jTableContrasts = new JTable(new DefaultTableModel(colNames2, NumContrasts));
        this.jButton1 = new JButton();
        
        // Closing this window ends the program, as the first one does.
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.jPanel1.setBorder(BorderFactory.createTitledBorder("Design matrix"));
        this.jScrollPane1.setViewportView(this.jTableDesign);
        this.jPanel2.setBorder(BorderFactory.createTitledBorder("Contrasts"));
        this.jScrollPane2.setViewportView(this.jTableContrasts);
        this.jButton1.setText("Save");
        this.jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent evt) {
                DesignMatrixEntry.this.jButton1ActionPerformed(evt);
            }
        });
        // Each table fills its panel. The scroll panes prefer a width of 450 and heights of 160 and
        // 100, and have no maximum, so the tables grow with the window.
        final GroupLayout jPanel1Layout = new GroupLayout(this.jPanel1);
        this.jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .addContainerGap()));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup().addContainerGap()
                        .addComponent(this.jScrollPane1, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                        .addContainerGap()));
        final GroupLayout jPanel2Layout = new GroupLayout(this.jPanel2);
        this.jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
                        .addComponent(this.jScrollPane2, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
                        .addContainerGap()));
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup().addContainerGap()
                        .addComponent(this.jScrollPane2, GroupLayout.DEFAULT_SIZE, 100, Short.MAX_VALUE)
                        .addContainerGap()));
        // The design matrix above the contrasts, and the button at the bottom right.
        final GroupLayout layout = new GroupLayout(this.getContentPane());
        this.getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(this.jPanel1,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.jPanel2,
                                        GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(this.jButton1))
                        .addContainerGap()));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addContainerGap()
                        .addComponent(this.jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(this.jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(18, 18, 18)
                        .addComponent(this.jButton1).addContainerGap()));
        
        // Sizes the frame to the preferred sizes the layouts give.
        this.pack();
    }
    
    private void jButton1ActionPerformed(final ActionEvent evt) {
        // A value still being typed sits in the cell editor until the edit is stopped, so stop it
        // first. An empty cell in either table then stops the save before the file is opened:
        // nothing is written and this window stays up.
        if (hasEmptyCell(this.jTableDesign, "design matrix") || hasEmptyCell(this.jTableContrasts, "contrasts")) {
            return;
        }
        // As in the first form, a failure to open or close the file ends the program with status -1.
        try {
            // true appends: the first form has already written its lines to this file and closed it.
            final FileOutputStream fout = new FileOutputStream(this.pfname, true);
            final PrintStream out = new PrintStream(fout);
            // One value per line: the design matrix row by row, then the contrasts row by row,
            // then the output file name last.
            writeCells(out, this.jTableDesign.getModel());
            writeCells(out, this.jTableContrasts.getModel());
            out.println(this.poutname);
            fout.close();
        } catch (final IOException e) {
            System.err.println("unable to write to file");
            System.exit(-1);
        }
        // Closes the window as its close box would, so the close operation ends the program.
        this.dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    }
    
    private static boolean hasEmptyCell(final JTable table, final String name) {
        if (table.isEditing()) {
            table.getCellEditor().stopCellEditing();
        }
        // The model keeps the columns in the order of their names, even when the user drags a
        // header to another place.
        final TableModel model = table.getModel();
        for (int row = 0; row < model.getRowCount(); ++row) {
            for (int col = 0; col < model.getColumnCount(); ++col) {
                final Object value = model.getValueAt(row, col);
                if (value == null || value.toString().trim().isEmpty()) {
                    System.err.println("empty cell in " + name + ": row " + (row + 1) + ", column "
                            + model.getColumnName(col));
                    return true;
                }
            }
        }
        return false;
    }
    
    private static void writeCells(final PrintStream out, final TableModel model) {
        for (int row = 0; row < model.getRowCount(); ++row) {
            for (int col = 0; col < model.getColumnCount(); ++col) {
                out.println(model.getValueAt(row, col).toString().trim());
            }
        }
    }
}
