/*
 * Provides a dialog for searching sold tickets by passenger name, trip and purchase dates, origin,
 * destination and service, and for handing the chosen ticket's folio to a JIF_ValidarCodigoBarras
 * window. The constructor loads the combo models and the current date from the facade before
 * building the form, because initComponents binds those models. Every field's key handler moves
 * focus with the arrow keys and then calls eventoKey, which reads the tabla flag to decide what
 * ESC and ENTER do. ENTER starts buscarB, which runs buscarBoleto through a SwingWorker guarded by
 * enproceso, so only one search runs at a time. A successful search fills the shared table model
 * and switches tabla to true; limpiarCajitas empties the table and switches it back.
 */
package renvinex;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import solicitud.TMSSesionCodBarRemote;

import tms_TextFields.JTextTextField;

import tms_calendario.JDateChooser;

import renvinex.clases.SwingWorker;

/**
 * Works in two modes kept in tabla: in form mode ENTER searches and ESC clears or closes, and in
 * table mode ENTER picks the selected ticket and ESC starts a new search.
 */
public class JDLG_BusquedaNombre extends JDialog {

    /**
     * Background given to the field that holds navigation focus; assigned in the constructor after
     * initComponents.
     */
    Color focusado;
    /**
     * Background restored to a field when focus leaves it, and to every field by limpiarCajitas.
     */
    Color noFocusado;
    /**
     * Supplies the origin/destination list, the terminal, the services, the current date and the
     * ticket search itself.
     */
    private TMSSesionCodBarRemote facade;
    /**
     * The 13 column names of the results table; column 1 ("Folio") is the value handed to
     * codigoBarras on ENTER.
     */
    private Vector buscadosHeader;
    /**
     * Replaced by each search result; every element is one table row laid out in the order of
     * buscadosHeader.
     */
    private Vector buscadosData;
    /**
     * The one model behind jtbl_buscados; searches fill it and limpiarCajitas empties it.
     */
    private DefaultTableModel buscadosTable;
    private DefaultComboBoxModel origenModel;
    private DefaultComboBoxModel destinoModel;
    private DefaultComboBoxModel servicioModel;
    /**
     * First element returned by facade.buscarTerminal(), matched by text against the origin list.
     */
    private String estaTerminal;
    /**
     * Position of estaTerminal in the origin model, or 0 if it is not found; used to preselect the
     * origin and to drop that entry from the destinations.
     */
    private int indiceTerminal;
    /**
     * Backs the origin model directly and is the source that cargarDestinos copies.
     */
    private Vector origenDestino;
    /**
     * False while the search form is active, true once results are shown and a row is selected.
     */
    private boolean tabla = false;
    public String folioPreimpreso = "";
    /**
     * Receives the chosen folio through setFolioP and then runs its own buscarB.
     */
    JIF_ValidarCodigoBarras codigoBarras;
    /**
     * Current date from the facade, written into both date fields when the dialog opens.
     */
    public String fecha = "";
    /**
     * Passed unchanged to facade.buscarBoletoNombre with every search.
     */
    public String dblink;

    /**
     * The order of calls here matters: origenDestino must be loaded before cargarOrigenes,
     * cargarOrigenes must compute indiceTerminal before cargarDestinos removes it, and all three
     * models must exist before initComponents calls setModel with them.
     */
    public JDLG_BusquedaNombre(Frame parent, boolean modal, TMSSesionCodBarRemote facade, JIF_ValidarCodigoBarras codigoBarras, String dblink) {
        super(parent, modal);
        setTitle("Busqueda por Nombre");

        this.facade = facade;
        origenDestino = facade.buscarOrigenesDestinos();
        cargarOrigenes();
        // With a list such as [X, A, B, C] where the terminal is B, indiceTerminal is 2, so origin
        // shows all four entries with B preselected and destination shows [X, A, C].
        cargarDestinos(true);
        this.dblink = dblink;
        cargarServicios();
        fecha = facade.fecha();
        this.codigoBarras = codigoBarras;
        //Inicializo el vector donde se almacenara la informacin de la tabla de boletos
        buscadosHeader = new Vector();
        buscadosData = new Vector();
        buscadosHeader.add("Referencia");
        buscadosHeader.add("Folio");
        buscadosHeader.add("Nombre Pasajero");
        buscadosHeader.add("No. Asiento");
        buscadosHeader.add("Forma Pago");
        buscadosHeader.add("Tipo Pasajero");
        buscadosHeader.add("Fecha-Hora Venta");
        buscadosHeader.add("Clave Corrida");
        buscadosHeader.add("Fecha-Hora Corrida");
        buscadosHeader.add("Origen");
        buscadosHeader.add("Destino");
        buscadosHeader.add("Caja");
        buscadosHeader.add("Tipo Operacion");
        // Cells are read-only so keystrokes in the table never start cell editing and reach
        // jtbl_buscadosKeyPressed as plain ESC or ENTER.
        buscadosTable = new DefaultTableModel(null, buscadosHeader) {

            @Override
            public boolean isCellEditable(int row, int col) {
                return false;
            }
        };
        // Must run after the models above exist; otherwise the combo boxes and table would be
        // bound to null.
        initComponents();

        // Both dates start filled with the facade date, so the form is never completely empty when
        // it first opens.
        jdt_fechaCompra.setText(fecha);
        jdt_fechaCorrida.setText(fecha);

        jcb_origen.setBackground(Color.WHITE);
        jcb_destino.setBackground(Color.WHITE);
        jcb_servicio.setBackground(Color.WHITE);

        // Index 0 is the "no filter" position: buscarBoleto sends an empty string for it and
        // funcionEscape treats it as empty.
        jcb_origen.setSelectedIndex(indiceTerminal);
        jcb_destino.setSelectedIndex(0);
        jcb_servicio.setSelectedIndex(0);

        // Assigned only after initComponents, so the colors are null while the components are
        // being built.
        focusado = new Color(192, 190, 207);
        noFocusado = Color.WHITE;

        // Key hints for form mode; buscarBoleto replaces them with the table-mode hints when
        // results arrive.
        jlbl_barraEstado.setText("<html>"
                + "  <font color=FF0000"
                + ">   ESC</font> Regresar | "
                + "<font color=FF0000"
                + ">   ENTER</font> Buscar de Boleto");

        // Turning off auto-resize lets the preferred widths set by resizeColumnasCorridas stand
        // and makes the scroll pane scroll sideways for wide rows.
        jtbl_buscados.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        // With no rows yet, each column is sized from its header text alone.
        resizeColumnasCorridas(jtbl_buscados);
        // The progress label and bar stay hidden until buscarBoleto starts a search.
        etiqueta.setVisible(false);
        progressBar.setVisible(false);
        System.out.println("ORIGEN DE DATOS " + this.dblink);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    private void initComponents() {

        jpnl_nombre = new javax.swing.JPanel();
        jlbl_nombre = new javax.swing.JLabel();
        jlbl_apellidos = new javax.swing.JLabel();
        jtxt_apellidos = new tms_TextFields.JTextTextField();
        jtxt_nombre = new tms_TextFields.JTextTextField();
        jpnl_fechahoracorrida = new javax.swing.JPanel();
        jlbl_fechaCorrida = new javax.swing.JLabel();
        jlbl_fechaCompra = new javax.swing.JLabel();
        jdt_fechaCorrida = new tms_calendario.JDateTextField();
        jdt_fechaCompra = new tms_calendario.JDateTextField();
        jpnl_datosCorrida = new javax.swing.JPanel();
        jlbl_origen = new javax.swing.JLabel();
        jlbl_destino = new javax.swing.JLabel();
        jlbl_servicio = new javax.swing.JLabel();
        jcb_origen = new javax.swing.JComboBox();
        jcb_destino = new javax.swing.JComboBox();
        jcb_servicio = new javax.swing.JComboBox();
        jlbl_barraEstado = new javax.swing.JLabel();
        jscp_buscados = new javax.swing.JScrollPane();
        jtbl_buscados = new javax.swing.JTable();
        progressBar = new javax.swing.JProgressBar();
        etiqueta = new javax.swing.JLabel();

        // The window's close button does nothing; the dialog closes only through dispose in
        // funcionEscape or after a ticket is chosen.
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

        jpnl_nombre.setBorder(javax.swing.BorderFactory.createTitledBorder("Nombre Pasajero"));

        jlbl_nombre.setText("Nombre:");

        jlbl_apellidos.setText("Apellidos:");

        // Each editable field gets a key listener whose handler moves focus with the arrows and
        // then delegates ENTER and ESC to eventoKey.
        jtxt_apellidos.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jtxt_apellidosKeyPressed(evt);
            }
        });

        // Only the name field has a focus listener, so it is highlighted however focus reaches it,
        // including the requestFocus in limpiarCajitas.
        jtxt_nombre.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                jtxt_nombreFocusGained(evt);
            }
        });
        jtxt_nombre.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jtxt_nombreKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jpnl_nombreLayout = new org.jdesktop.layout.GroupLayout(jpnl_nombre);
        jpnl_nombre.setLayout(jpnl_nombreLayout);
        jpnl_nombreLayout.setHorizontalGroup(
            jpnl_nombreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jpnl_nombreLayout.createSequentialGroup()
                .addContainerGap()
                .add(jpnl_nombreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_nombre)
                    .add(jlbl_apellidos))
                .add(9, 9, 9)
                .add(jpnl_nombreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jtxt_nombre, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 456, Short.MAX_VALUE)
                    .add(jtxt_apellidos, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        jpnl_nombreLayout.setVerticalGroup(
            jpnl_nombreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jpnl_nombreLayout.createSequentialGroup()
                .add(jpnl_nombreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jpnl_nombreLayout.createSequentialGroup()
                        .add(36, 36, 36)
                        .add(jpnl_nombreLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jlbl_apellidos)
                            .add(jtxt_apellidos, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)))
                    .add(jlbl_nombre)
                    .add(jtxt_nombre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jpnl_fechahoracorrida.setBorder(javax.swing.BorderFactory.createTitledBorder("Fecha y Hora Corrida"));

        jlbl_fechaCorrida.setText("Fecha Corrida:");

        jlbl_fechaCompra.setText("Fecha Compra:");

        jdt_fechaCorrida.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jdt_fechaCorridaKeyPressed(evt);
            }
        });

        jdt_fechaCompra.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jdt_fechaCompraKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jpnl_fechahoracorridaLayout = new org.jdesktop.layout.GroupLayout(jpnl_fechahoracorrida);
        jpnl_fechahoracorrida.setLayout(jpnl_fechahoracorridaLayout);
        jpnl_fechahoracorridaLayout.setHorizontalGroup(
            jpnl_fechahoracorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(org.jdesktop.layout.GroupLayout.TRAILING, jpnl_fechahoracorridaLayout.createSequentialGroup()
                .add(jpnl_fechahoracorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jpnl_fechahoracorridaLayout.createSequentialGroup()
                        .add(jlbl_fechaCorrida)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED))
                    .add(jpnl_fechahoracorridaLayout.createSequentialGroup()
                        .add(jlbl_fechaCompra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 74, Short.MAX_VALUE)
                        .add(1, 1, 1)))
                .add(jpnl_fechahoracorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jdt_fechaCorrida, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE)
                    .add(jdt_fechaCompra, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 138, Short.MAX_VALUE))
                .addContainerGap())
        );
        jpnl_fechahoracorridaLayout.setVerticalGroup(
            jpnl_fechahoracorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jpnl_fechahoracorridaLayout.createSequentialGroup()
                .add(16, 16, 16)
                .add(jpnl_fechahoracorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_fechaCorrida)
                    .add(jdt_fechaCorrida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .add(16, 16, 16)
                .add(jpnl_fechahoracorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_fechaCompra)
                    .add(jdt_fechaCompra, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(29, Short.MAX_VALUE))
        );

        jpnl_datosCorrida.setBorder(javax.swing.BorderFactory.createTitledBorder("Datos Corrida"));

        jlbl_origen.setText("Origen:");

        jlbl_destino.setText("Destino:");

        jlbl_servicio.setText("Servicio:");

        // origenModel, destinoModel and servicioModel were built by the constructor before this
        // method ran.
        jcb_origen.setModel(origenModel);
        jcb_origen.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jcb_origenKeyPressed(evt);
            }
        });

        jcb_destino.setModel(destinoModel);
        jcb_destino.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jcb_destinoKeyPressed(evt);
            }
        });

        jcb_servicio.setModel(servicioModel);
        jcb_servicio.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jcb_servicioKeyPressed(evt);
            }
        });

        org.jdesktop.layout.GroupLayout jpnl_datosCorridaLayout = new org.jdesktop.layout.GroupLayout(jpnl_datosCorrida);
        jpnl_datosCorrida.setLayout(jpnl_datosCorridaLayout);
        jpnl_datosCorridaLayout.setHorizontalGroup(
            jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jpnl_datosCorridaLayout.createSequentialGroup()
                .addContainerGap()
                .add(jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_servicio)
                    .add(jpnl_datosCorridaLayout.createSequentialGroup()
                        .add(jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(jlbl_origen)
                            .add(jlbl_destino))
                        .add(14, 14, 14)
                        .add(jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                            .add(jcb_origen, 0, 212, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jcb_servicio, 0, 212, Short.MAX_VALUE)
                            .add(org.jdesktop.layout.GroupLayout.LEADING, jcb_destino, 0, 212, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jpnl_datosCorridaLayout.setVerticalGroup(
            jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(jpnl_datosCorridaLayout.createSequentialGroup()
                .add(jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_origen)
                    .add(jcb_origen, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_destino)
                    .add(jcb_destino, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jpnl_datosCorridaLayout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(jlbl_servicio)
                    .add(jcb_servicio, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE))
                .addContainerGap(21, Short.MAX_VALUE))
        );

        jlbl_barraEstado.setText("jLabel1");

        // This empty placeholder model is replaced by buscadosTable on the next statement.
        jtbl_buscados.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {

            },
            new String [] {

            }
        ));
        jtbl_buscados.setModel(buscadosTable);
        // Reordering is blocked because getValueAt works in view column order, and the folio is
        // read from position 1; a dragged column would hand over a different value.
        jtbl_buscados.getTableHeader().setReorderingAllowed(false);
        // Single selection guarantees one row is read as the chosen ticket.
        jtbl_buscados.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        jtbl_buscados.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyPressed(java.awt.event.KeyEvent evt) {
                jtbl_buscadosKeyPressed(evt);
            }
        });
        jscp_buscados.setViewportView(jtbl_buscados);

        // Indeterminate because the search reports no progress; the bar only shows that work is
        // under way.
        progressBar.setIndeterminate(true);

        etiqueta.setText("Procesando:");

        org.jdesktop.layout.GroupLayout layout = new org.jdesktop.layout.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jscp_buscados, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 547, Short.MAX_VALUE)
                            .add(layout.createSequentialGroup()
                                .add(jpnl_fechahoracorrida, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                                .add(jpnl_datosCorrida, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            .add(org.jdesktop.layout.GroupLayout.TRAILING, jpnl_nombre, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .add(layout.createSequentialGroup()
                        .add(jlbl_barraEstado, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 350, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED, 23, Short.MAX_VALUE)
                        .add(etiqueta)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                        .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 120, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)))
                .addContainerGap())
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(jpnl_nombre, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.LEADING, false)
                    .add(jpnl_datosCorrida, 0, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(jpnl_fechahoracorrida, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(jscp_buscados, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, 344, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(org.jdesktop.layout.LayoutStyle.RELATED)
                .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.TRAILING)
                    .add(layout.createParallelGroup(org.jdesktop.layout.GroupLayout.BASELINE)
                        .add(jlbl_barraEstado, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, 31, Short.MAX_VALUE)
                        .add(etiqueta))
                    .add(layout.createSequentialGroup()
                        .add(progressBar, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE, org.jdesktop.layout.GroupLayout.DEFAULT_SIZE, org.jdesktop.layout.GroupLayout.PREFERRED_SIZE)
                        .addContainerGap())))
        );
        // Sizes the dialog from the preferred sizes declared in the layout groups above.
        pack();
    }

    /**
     * Shared ENTER/ESC logic for the form fields. Keys are ignored while enproceso is true, so a
     * second ENTER cannot start another search. ESC closes or clears in form mode and clears the
     * results in table mode; ENTER searches in form mode and, in table mode, sends column 1 of the
     * selected row to codigoBarras, runs its search and closes this dialog.
     */
    private void eventoKey(KeyEvent evt) {
        if (enproceso) {
            return;
        }
        if (evt.getKeyCode() == evt.VK_ESCAPE) {
            if (!tabla) {
                funcionEscape();
            } else {
                limpiarCajitas(this.getComponents());
            }
        }
        if (evt.getKeyCode() == evt.VK_ENTER) {
            if (!tabla) {
                buscarB();
            } else {
                codigoBarras.setFolioP(jtbl_buscados.getValueAt(jtbl_buscados.getSelectedRow(), 1).toString());
                codigoBarras.buscarB();
                dispose();
            }
        }
    }

    /**
     * Handles keys while the table has focus, which is where buscarBoleto puts focus after a
     * search; it does not go through eventoKey.
     */
    private void jtbl_buscadosKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_ESCAPE) {
            limpiarCajitas(this.getComponents());
        }

        if (evt.getKeyCode() == evt.VK_ENTER) {
            // Passes the folio column of the selected row, runs the barcode window's search and
            // closes this dialog.
            codigoBarras.setFolioP(jtbl_buscados.getValueAt(jtbl_buscados.getSelectedRow(), 1).toString());
            codigoBarras.buscarB();
            dispose();
        }
    }

    /**
     * Up and Down step between the two date fields and the origin combo, swapping the highlight
     * from the field being left to the field being entered.
     */
    private void jdt_fechaCompraKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_UP) {
            ganarFoco(jdt_fechaCorrida, focusado);
            ganarFoco(jdt_fechaCompra, noFocusado);
            jdt_fechaCorrida.requestFocus();

        }
        if (evt.getKeyCode() == evt.VK_DOWN) {

            ganarFoco(jcb_origen, focusado);
            ganarFoco(jdt_fechaCompra, noFocusado);
            jcb_origen.requestFocus();
        }
        // Called after the navigation checks so ENTER and ESC still work from this field.
        eventoKey(evt);
    }

    /**
     * Down goes to the purchase date and Up goes back to the surname field.
     */
    private void jdt_fechaCorridaKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_DOWN) {
            ganarFoco(jdt_fechaCompra, focusado);
            ganarFoco(jdt_fechaCorrida, noFocusado);
            jdt_fechaCompra.requestFocus();

        }
        if (evt.getKeyCode() == evt.VK_UP) {

            ganarFoco(jtxt_apellidos, focusado);
            ganarFoco(jdt_fechaCorrida, noFocusado);
            jtxt_apellidos.requestFocus();
        }
        eventoKey(evt);
    }

    /**
     * Highlights the name field whenever it receives focus by any route.
     */
    private void jtxt_nombreFocusGained(java.awt.event.FocusEvent evt) {
        ganarFoco(jtxt_nombre, focusado);
    }

    /**
     * Combo boxes use Left and Right for navigation because Up and Down already change their
     * selection; Right wraps from service back to the name field.
     */
    private void jcb_servicioKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_RIGHT) {
            ganarFoco(jtxt_nombre, focusado);
            ganarFoco(jcb_servicio, noFocusado);
            jtxt_nombre.requestFocus();
        }
        if (evt.getKeyCode() == evt.VK_LEFT) {
            ganarFoco(jcb_destino, focusado);
            ganarFoco(jcb_servicio, noFocusado);
            jcb_destino.requestFocus();
        }
        eventoKey(evt);
    }

    /**
     * Right moves to service and Left back to origin.
     */
    private void jcb_destinoKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_RIGHT) {
            ganarFoco(jcb_servicio, focusado);
            ganarFoco(jcb_destino, noFocusado);
            jcb_servicio.requestFocus();
        }
        if (evt.getKeyCode() == evt.VK_LEFT) {
            ganarFoco(jcb_origen, focusado);
            ganarFoco(jcb_destino, noFocusado);
            jcb_origen.requestFocus();
        }
        eventoKey(evt);
    }

    /**
     * Right moves to destination; Left moves focus to the purchase date but only removes origin's
     * highlight, so the date field keeps its current background.
     */
    private void jcb_origenKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_RIGHT) {
            ganarFoco(jcb_destino, focusado);
            ganarFoco(jcb_origen, noFocusado);
            jcb_destino.requestFocus();

        }
        if (evt.getKeyCode() == evt.VK_LEFT) {
            ganarFoco(jcb_origen, noFocusado);
            jdt_fechaCompra.requestFocus();
        }
        eventoKey(evt);
    }

    /**
     * Down moves to the trip date field and Up back to the name field.
     */
    private void jtxt_apellidosKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_DOWN) {
            ganarFoco(jdt_fechaCorrida, focusado);
            ganarFoco(jtxt_apellidos, noFocusado);
            jdt_fechaCorrida.requestFocus();
        }
        if (evt.getKeyCode() == evt.VK_UP) {

            ganarFoco(jtxt_nombre, focusado);
            ganarFoco(jtxt_apellidos, noFocusado);
            jtxt_nombre.requestFocus();
        }
        eventoKey(evt);
    }

    /**
     * Down moves to surnames; Up wraps to the service combo, closing the navigation loop name,
     * surnames, trip date, purchase date, origin, destination, service.
     */
    private void jtxt_nombreKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == evt.VK_DOWN) {
            ganarFoco(jtxt_apellidos, focusado);
            ganarFoco(jtxt_nombre, noFocusado);
            jtxt_apellidos.requestFocus();
        }
        if (evt.getKeyCode() == evt.VK_UP) {

            ganarFoco(jcb_servicio, focusado);
            ganarFoco(jtxt_nombre, noFocusado);
            jcb_servicio.requestFocus();
        }
        eventoKey(evt);
    }
    /**
     * Sets the background only for text fields, combo boxes and date choosers; any other
     * component, such as the labels and panels passed in by limpiarCajitas, is left unchanged.
     */
    public void ganarFoco(Component component, Color color) {
        if (component instanceof JTextTextField) {
            component.setBackground(color);
        }

        if (component instanceof JTextField) {
            component.setBackground(color);
        }
        if (component instanceof JComboBox) {
            component.setBackground(color);
        }
        if (component instanceof JDateChooser) {
            component.setBackground(color);
        }
    }

    /**
     * Closes the dialog only when every criterion is empty or at index 0; otherwise it clears the
     * form. Because the dates start prefilled, the first ESC usually clears and a later ESC
     * closes.
     */
    private void funcionEscape() {
        if ((jtxt_nombre.getText().length() == 0)
                && (jtxt_apellidos.getText().length() == 0)
                && (jdt_fechaCorrida.getText().length() == 0)
                && (jdt_fechaCompra.getText().length() == 0)
                && (jcb_origen.getSelectedIndex() == 0)
                && (jcb_destino.getSelectedIndex() == 0)
                && (jcb_servicio.getSelectedIndex() == 0)) {
            dispose();
        } else {
            System.out.println("limpiarComponentes");
            // Starts from the content pane; limpiarCajitas recurses into its panels to reach every
            // field.
            limpiarCajitas(getContentPane().getComponents());

        }
    }

    /**
     * Runs inside doWork on the worker. Dialogs are shown with invokeAndWait so the worker pauses
     * until the user dismisses them, and table updates go through invokeLater. The all-empty check
     * is the same one funcionEscape uses.
     */
    private void buscarBoleto() throws Exception {
        if ((jtxt_nombre.getText().length() == 0)
                && (jtxt_apellidos.getText().length() == 0)
                && (jdt_fechaCorrida.getText().length() == 0)
                && (jdt_fechaCompra.getText().length() == 0)
                && (jcb_origen.getSelectedIndex() == 0)
                && (jcb_destino.getSelectedIndex() == 0)
                && (jcb_servicio.getSelectedIndex() == 0)) {
            SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(this, "¡Error! No ha seleccionado ningun parametro de búsqueda", "TMS - Facturar Boleto", JOptionPane.ERROR_MESSAGE));
            // No search is made, and the progress indicators are never shown for this case.
            return;
        }
        SwingUtilities.invokeLater(() -> {
            etiqueta.setVisible(true);
            progressBar.setVisible(true);
        });

        // Spaces are stripped and both parts are uppercased and joined, so "Ana Maria" and "Ruiz
        // Paz" become "ANAMARIARUIZPAZ".
        String nombre = jtxt_nombre.getText().replaceAll(" ", "");
        String apellidos = jtxt_apellidos.getText().replaceAll(" ", "");

        String nombreCompleto = "" + nombre.toUpperCase() + apellidos.toUpperCase();
        String origen = "" + jcb_origen.getSelectedItem().toString();
        String destino = "" + jcb_destino.getSelectedItem().toString();
        String servicio = "" + jcb_servicio.getSelectedItem().toString();
        // Dates are wrapped in single quotes, and an empty date becomes the bare word NULL instead
        // of two quotes with nothing between them.
        String fechaCorrida = "'" + jdt_fechaCorrida.getText() + "'";
        String fechaVenta = "'" + jdt_fechaCompra.getText() + "'";

        if (jdt_fechaCorrida.getText().length() == 0) {
            fechaCorrida = "NULL";
        }

        if (jdt_fechaCompra.getText().length() == 0) {
            fechaVenta = "NULL";
        }

        // Index 0 of each combo means no filter, so its displayed text is replaced by an empty
        // string.
        if (jcb_origen.getSelectedIndex() == 0) {
            origen = "";
        }

        if (jcb_destino.getSelectedIndex() == 0) {
            destino = "";
        }

        if (jcb_servicio.getSelectedIndex() == 0) {
            servicio = "";
        }

        // Replaces buscadosData with the facade's result; the table model is updated from it only
        // after the checks below.
        buscadosData = facade.buscarBoletoNombre(nombreCompleto, fechaCorrida, origen, destino, servicio, fechaVenta, dblink);
        // A null result and an empty result both show the same message, go back to form mode and
        // clear every field, including the origin preselection.
        if (buscadosData == null) {
            SwingUtilities.invokeAndWait(() -> {
                JOptionPane.showMessageDialog(this, "<html>¡Error! No se ha encontrado información con los parámetros seleccionados.<br>Intente nuevamente con una selección de parámetros de búsqueda diferentes.</html>", "TMS - Facturar Boleto", JOptionPane.ERROR_MESSAGE);
                tabla = false;
                limpiarCajitas(this.getComponents());
            });
            return;
        }
        if (buscadosData.size() == 0) {
            SwingUtilities.invokeAndWait(() -> {
                JOptionPane.showMessageDialog(this, "<html>¡Error! No se ha encontrado información con los parámetros seleccionados.<br>Intente nuevamente con una selección de parámetros de búsqueda diferentes.</html>", "TMS - Facturar Boleto", JOptionPane.ERROR_MESSAGE);
                tabla = false;
                limpiarCajitas(this.getComponents());
            });
            return;
        }
        System.out.println("buscadosData buscarBoletoNombre " + buscadosData);
        // Loads the rows, resizes the columns after setDataVector (whose structure change rebuilds
        // the columns), selects row 0 so ENTER works at once, and switches to table mode with new
        // key hints.
        SwingUtilities.invokeLater(() -> {
            buscadosTable.setDataVector(buscadosData, buscadosHeader);
            resizeColumnasCorridas(jtbl_buscados);
            jtbl_buscados.setRowSelectionInterval(0, 0);

            tabla = true;
            jtbl_buscados.requestFocus();
            jlbl_barraEstado.setText("<html>"
                    + "  <font color=FF0000"
                    + ">   ESC</font> Nueva Búsqueda | "
                    + "<font color=FF0000"
                    + ">   ENTER</font> Seleccionar Boleto");
        });

    }

    /**
     * For each column the width is the largest preferred width among all its rendered cells and
     * its header, plus 15 pixels; with cells of 80 and 120 and a header of 95 the column gets 135.
     */
    public void resizeColumnasCorridas(JTable jtable) {
        final TableColumnModel columnModel = jtable.getColumnModel();
        for (int col = 0; col < jtable.getColumnCount(); col++) {
            int maxwidth = 0;

            for (int row = 0; row < jtable.getRowCount(); row++) {
                TableCellRenderer rend = jtable.getCellRenderer(row, col);
                Object value = jtable.getValueAt(row, col);
                Component comp = rend.getTableCellRendererComponent(jtable, value, false, false, row, col);

                maxwidth = Math.max(comp.getPreferredSize().width, maxwidth);
            }

            TableColumn column = columnModel.getColumn(col);
            // Take into account the header size as well
            TableCellRenderer headerRenderer = column.getHeaderRenderer();
            // A column with no renderer of its own uses the table header's default renderer.
            if (headerRenderer == null) {
                headerRenderer = jtable.getTableHeader().getDefaultRenderer();
            }
            Object headerValue = column.getHeaderValue();
            Component headerComp = headerRenderer.getTableCellRendererComponent(jtable, headerValue, false, false, 0, col);
            maxwidth = Math.max(maxwidth, headerComp.getPreferredSize().width);

            column.setPreferredWidth(maxwidth + 15);
        }
        jtbl_buscados.setModel(buscadosTable);

    }

    /**
     * The origin model wraps origenDestino itself, so anything removed from this model also
     * disappears from the shared vector.
     */
    private void cargarOrigenes() {
        System.out.println("origenDestino " + origenDestino);

        origenModel = new DefaultComboBoxModel(origenDestino);
        // Takes the first element returned by buscarTerminal as this terminal's name.
        estaTerminal = facade.buscarTerminal().get(0).toString();
        indiceTerminal = indiceTerminal(origenModel, estaTerminal);
    }

    /**
     * Builds destinations from a copy of the origin list's text values, so removing this terminal
     * does not touch the origin model's backing vector. With estado false the existing
     * destinoModel is reused and another entry at indiceTerminal is removed.
     */
    private void cargarDestinos(boolean estado) {
        Vector vec = new Vector();
        if (estado) {
            for (int j = 0; j < origenDestino.size(); j++) {
                vec.add(origenDestino.get(j).toString());
            }
            destinoModel = new DefaultComboBoxModel(vec);
        }

        // If the terminal was not found, indiceTerminal is 0 and the first entry is removed
        // instead.
        destinoModel.removeElementAt(indiceTerminal);
    }

    private void cargarServicios() {
        Vector vec = facade.buscarServicios();
        servicioModel = new DefaultComboBoxModel(vec);
    }

    /**
     * Linear search by text; returns the first matching index, or 0 when nothing matches or the
     * model is empty.
     */
    private int indiceTerminal(DefaultComboBoxModel model, String terminal) {
        System.out.println("terminal " + terminal);

        for (int k = 0; k < model.getSize(); k++) {
            if (model.getElementAt(k).toString().equals(terminal)) {
                return k;
            }
        }
        return 0;
    }

    /**
     * Empties the results table, then walks the component tree recursively through panels, the
     * root pane and the layered pane so it can start from either this.getComponents() or the
     * content pane. It sets every combo box to index 0, empties text fields, restores backgrounds,
     * refocuses the name field and returns to form mode.
     */
    private void limpiarCajitas(Component component[]) {
        buscadosTable.setDataVector(null, buscadosHeader);
        jtbl_buscados.setModel(buscadosTable);
        for (int i = 0; i < component.length; i++) {
            Object obj = component[i];
            if (obj instanceof JComboBox) {
                ((JComboBox) obj).setSelectedIndex(0);
            }
            if (obj instanceof JTextField) {
                ((JTextField) obj).setText("");
            }
            if (obj instanceof tms_TextFields.JDateTextField) {
                ((JDateChooser) obj).dateEditor.setTexto("");
            }
            if (obj instanceof JPanel) {
                limpiarCajitas(((JPanel) obj).getComponents());
            }
            if (obj instanceof JRootPane) {
                limpiarCajitas(((JRootPane) obj).getComponents());
            }
            if (obj instanceof JLayeredPane) {
                limpiarCajitas(((JLayeredPane) obj).getComponents());
            }
            // Runs for containers and labels as well; ganarFoco ignores the kinds it does not
            // handle.
            ganarFoco(component[i], noFocusado);
        }
        jtxt_nombre.requestFocus();
        tabla = false;
    }
    /**
     * True from the moment buscarB starts a worker until the worker's finished resets it;
     * eventoKey and buscarB both refuse new work while it is set.
     */
    private boolean enproceso = false;

    /**
     * Starts at most one search at a time: a call made while enproceso is true returns without
     * starting the newly built worker. finished hides the progress indicators and clears the flag.
     */
    public void buscarB() {
        final SwingWorker worker = new SwingWorker() {
            public Object construct() {
                return doWork();
            }

            /**
             * Called on the event dispatching thread (not on the worker thread)
             * after the construct method has returned.
             */
            public void finished() {
                System.out.println("Finished!!");
                etiqueta.setVisible(false);
                progressBar.setVisible(false);
                enproceso = false;
            }
        };

        if (enproceso) {
            return;
        }
        enproceso = true;
        worker.start();

    }

    /**
     * Never throws: an interruption or any exception from buscarBoleto is turned into the result
     * "Interrupted", with the exception's stack trace printed, so finished still runs its cleanup.
     * finished does not read the returned string.
     */
    Object doWork() {
        try {
            buscarBoleto();
            // Checks and clears the interrupt flag after the search, reporting an interrupted run
            // the same way as a failed one.
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            return "All Done";
        } catch (InterruptedException ex) {
            return "Interrupted";
        } catch (Exception ex1) {
            ex1.printStackTrace();
            return "Interrupted";
        }

    }
    /**
     * Form components created by initComponents; the search, navigation and clearing methods read
     * and reset them directly.
     */
    private javax.swing.JLabel etiqueta;
    private javax.swing.JComboBox jcb_destino;
    private javax.swing.JComboBox jcb_origen;
    private javax.swing.JComboBox jcb_servicio;
    private tms_calendario.JDateTextField jdt_fechaCompra;
    private tms_calendario.JDateTextField jdt_fechaCorrida;
    private javax.swing.JLabel jlbl_apellidos;
    private javax.swing.JLabel jlbl_barraEstado;
    private javax.swing.JLabel jlbl_destino;
    private javax.swing.JLabel jlbl_fechaCorrida;
    private javax.swing.JLabel jlbl_fechaCompra;
    private javax.swing.JLabel jlbl_nombre;
    private javax.swing.JLabel jlbl_origen;
    private javax.swing.JLabel jlbl_servicio;
    private javax.swing.JPanel jpnl_datosCorrida;
    private javax.swing.JPanel jpnl_fechahoracorrida;
    private javax.swing.JPanel jpnl_nombre;
    private javax.swing.JScrollPane jscp_buscados;
    private javax.swing.JTable jtbl_buscados;
    private tms_TextFields.JTextTextField jtxt_apellidos;
    private tms_TextFields.JTextTextField jtxt_nombre;
    private javax.swing.JProgressBar progressBar;
}
