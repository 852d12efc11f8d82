/*
 * Checks a bus ticket against the current corrida by barcode, reference or pre-printed folio,
 * shows its details and status, and can print an internet ticket from its pre-printed folio
 * through a Jasper report. The constructor finds the remote TMSSesionCodBarRemote facade over JNDI
 * and fills the sale-city combo. The selected TmsBaseDatosConfig in that combo supplies the dblink
 * name passed to every facade call. Key presses in the fields go through evento: Enter starts
 * buscarB, which runs doWork and buscarBoleto on a SwingWorker, F6 opens the folio input, and Esc
 * resets or closes; F3 in that folio input runs doWorkF3. The enproceso flag is set before a
 * worker starts and cleared in its finished callback, and while it is set evento and the F3
 * handlers do nothing. The public corrida field must be set by the caller, since every validation
 * compares the ticket against it.
 */
package renvinex;

import entidad.TmsBaseDatosConfig;
import entidad.TmsBoletosVentaTbl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.view.JasperViewer;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import solicitud.TMSSesionCodBarRemote;

import tms_TextFields.JNumberTextField;
import tms_TextFields.JTextTextField;

import renvinex.clases.SwingWorker;

/**
 * The UI handlers and the worker bodies doWork and doWorkF3 share these fields and read and write
 * the same Swing components.
 */
public class JIF_ValidarCodigoBarras extends JInternalFrame{
    /**
     * JNDI context built from the system properties in the constructor; its only use in this class
     * is the facade lookup there.
     */
    Context cont=null;
    /**
     * Remote session behind every ticket lookup, validation, boarding count and boarding
     * registration in this class.
     */
    TMSSesionCodBarRemote facade=null;
    /**
     * Written and returned by the accessor pair below; nothing else in this class reads it.
     */
    private KeyEvent eventoTeclado;
    /**
     * Last ticket found by buscarBoleto. colorTipo reads its operation and passenger codes, so it
     * must be set before colorTipo runs.
     */
    public TmsBoletosVentaTbl boleto=null;
    /**
     * Clave of the corrida being validated. buscarBoleto compares it with the ticket's clave to
     * choose the validation call, and it is also passed to registra and getPersonasAbordo.
     */
    public String corrida;
    Vector funciones=new Vector();
    /**
     * usuario and corridaFH are passed unchanged to facade.registra when a boarding is recorded in
     * Abordaje mode.
     */
    String usuario;
    String corridaFH;
    /**
     * Shown after "de" in the boarding total and in the "Capacidad:" text of Consulta mode; being
     * final it never changes at run time.
     */
    final int capacidad=0;
    /**
     * Boarded passenger count. Switching to Abordaje replaces it with the facade's count, and each
     * registra result of 0 adds one to it.
     */
    int abordados=0;
    
    public JIF_ValidarCodigoBarras() {
        System.out.println("entra a JIF_ValidarCodigoBarras...");
        // Must run first, because every statement below uses components that initComponents
        // creates.
        initComponents();
        
        this.setTitle("Rev. 05.10.2012");
        System.out.println("Rev. 05.10.2012");
        // Location is computed from the frame's size at this moment.
        centrarDialogo();
        // Drops the placeholder strings that initComponents put in the combo before the facade's
        // items are installed.
        jCmbOrigenCompra.removeAllItems();
        // The mode panel and both radio buttons are hidden and Consulta is selected, so by default
        // buscarBoleto takes its Consulta branch and locks the barcode field after each search.
        jpnl_modo.setVisible(false);
        
        jmodoConsulta.setSelected(true);
        jmodoConsulta.setVisible(false);
        jmodoAbordaje.setVisible(false);
        try{
            // The system properties serve as the JNDI environment, and the bean is looked up by
            // the fully qualified name of its remote interface.
            cont = new InitialContext(System.getProperties());
            facade=(TMSSesionCodBarRemote)cont.lookup(TMSSesionCodBarRemote.class.getName());
        }catch(NamingException ex){
            ex.printStackTrace();
        }
                
        // The returned items become the combo's model. Later code casts each selected item to
        // TmsBaseDatosConfig to read its dblink name.
        Vector VCiudadOrigen = facade.getEstados();        
        System.out.println("result "+VCiudadOrigen);
        DefaultComboBoxModel defaultModel = new DefaultComboBoxModel(VCiudadOrigen);
        jCmbOrigenCompra.setModel(defaultModel);
                        
        jtxt_motivo.setVisible(false);
        jlbl_motivo.setVisible(false);
        // The status bar lists the keys handled by evento and by the F3 branches of the input
        // handlers.
        jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
        // This background marks the field being typed in; each focus-lost handler restores the
        // (255,255,204) background.
        jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
        jtxt_codigo.requestFocus();
        // The corrida-actual row and the progress indicator stay hidden; doWorkF3 and buscarBoleto
        // show the progress pair while they run.
        jlbl_corridaActual.setVisible(false);
        jlcorrida.setVisible(false);
        etiqueta.setVisible(false);
        progressBar.setVisible(false);
        
                
        // Runs after the model is installed so the local database's city starts selected.
        selectCiudadOrigen();
    }
    
    /**
     * Scans the combo items in order and selects the first whose getEsquema_propio is "S",
     * ignoring case; if none matches, the selection stays as it was. Example: flags N, s, S select
     * index 1. Every item reached before the match must have a non-null flag, or equalsIgnoreCase
     * throws.
     */
    public void selectCiudadOrigen(){
        //Seleccionando la ciudad de esta BD como Defecto    
        TmsBaseDatosConfig bdc=null;
        for(int i=0;i<jCmbOrigenCompra.getItemCount();i++){
            bdc=(TmsBaseDatosConfig)jCmbOrigenCompra.getItemAt(i);
            if(bdc.getEsquema_propio().equalsIgnoreCase("S")){
                jCmbOrigenCompra.setSelectedIndex(i);
                break;
            }
        }
    }
    
    /**
     * Builds the components, attaches their listeners and lays them out with the swing-layout
     * GroupLayout. The read-only result fields still get key listeners that forward to evento, so
     * Esc, Enter and F6 work wherever the focus sits.
     */
    private void initComponents() {
        grupoModo = new ButtonGroup();
        jlbl_nombre = new JLabel();
        jlbl_codigo = new JLabel();
        jtxt_nombre = new JTextField();
        jlbl_asiento = new JLabel();
        jtxt_asiento = new JTextField();
        jlbl_corrida = new JLabel();
        jtxt_corrida = new JTextField();
        jlbl_hora = new JLabel();
        jtxt_hora = new JTextField();
        jtxt_operacion = new JTextField();
        jlbl_operacion = new JLabel();
        jtxt_estado = new JTextField();
        jlbl_estado = new JLabel();
        jlbl_barraEstado = new JLabel();
        // A JPasswordField, so the scanned code is shown masked; the rest of the class still reads
        // it with getText.
        jtxt_codigo = new JPasswordField();
        jlbl_folio = new JLabel();
        jtxt_folio = new JTextField();
        jlbl_tipopasajero = new JLabel();
        jtxt_tipopasajero = new JTextField();
        jlbl_servicio = new JLabel();
        jtxt_servicio = new JTextField();
        jlbl_motivo = new JLabel();
        jtxt_motivo = new JTextField();
        jlbl_folio_preimpreso = new JLabel();
        jtxt_folio_preimpreso = new JNumberTextField();
        jlbl_folio_p = new JLabel();
        jntxt_folio_p = new JNumberTextField();
        jlbl_referencia = new JLabel();
        jtxt_referencia = new JTextTextField();
        jlbl_corridaActual = new JLabel();
        jlcorrida = new JLabel();
        jpnl_modo = new JPanel();
        jmodoConsulta = new JRadioButton();
        jmodoAbordaje = new JRadioButton();
        jlbl_colorTipo = new JLabel();
        jLTotal = new JLabel();
        progressBar = new JProgressBar();
        etiqueta = new JLabel();
        jlbl_ciudadVenta = new JLabel();
        jCmbOrigenCompra = new JComboBox<>();

        // When the frame itself gains focus, focus is passed to the barcode field; doWorkF3 relies
        // on this after an unknown folio.
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                formFocusGained(evt);
            }
        });

        jlbl_nombre.setFont(new Font("Tahoma", 1, 14));
        jlbl_nombre.setText("Nombre Pasajero:");

        jlbl_codigo.setFont(new Font("Tahoma", 1, 14));
        jlbl_codigo.setText("Código de Barras:");

        jtxt_nombre.setEditable(false);
        jtxt_nombre.setFont(new Font("Tahoma", 1, 18));
        jtxt_nombre.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_nombreKeyPressed(evt);
            }
        });

        jlbl_asiento.setFont(new Font("Tahoma", 1, 14));
        jlbl_asiento.setText("No. Asiento:");

        jtxt_asiento.setEditable(false);
        jtxt_asiento.setFont(new Font("Tahoma", 1, 28));
        jtxt_asiento.setForeground(new Color(0, 0, 255));
        jtxt_asiento.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_asiento.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_asientoKeyPressed(evt);
            }
        });

        jlbl_corrida.setFont(new Font("Tahoma", 1, 14));
        jlbl_corrida.setText("Corrida:");

        jtxt_corrida.setEditable(false);
        jtxt_corrida.setFont(new Font("Tahoma", 1, 18));
        jtxt_corrida.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_corrida.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_corridaKeyPressed(evt);
            }
        });

        jlbl_hora.setFont(new Font("Tahoma", 1, 14));
        jlbl_hora.setText("Fecha y Hora:");

        jtxt_hora.setEditable(false);
        jtxt_hora.setFont(new Font("Tahoma", 1, 20));
        jtxt_hora.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_hora.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_horaKeyPressed(evt);
            }
        });

        jtxt_operacion.setEditable(false);
        jtxt_operacion.setFont(new Font("Tahoma", 1, 18));
        jtxt_operacion.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_operacion.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_operacionKeyPressed(evt);
            }
        });

        jlbl_operacion.setFont(new Font("Tahoma", 1, 14));
        jlbl_operacion.setText("Operación:");

        jtxt_estado.setEditable(false);
        // The 72-point estado field shows "Válido" or "No Válido". evento checks whether its text
        // is empty to decide if Esc closes the frame or only resets it.
        jtxt_estado.setFont(new Font("Tahoma", 1, 72));
        jtxt_estado.setForeground(new Color(0, 153, 0));
        jtxt_estado.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_estado.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_estadoKeyPressed(evt);
            }
        });

        jlbl_estado.setFont(new Font("Tahoma", 1, 14));
        jlbl_estado.setText("Estado:");

        jtxt_codigo.setBackground(new Color(255, 255, 204));
        jtxt_codigo.setColumns(5);
        jtxt_codigo.setFont(new Font("Courier", 0, 22));
        jtxt_codigo.setHorizontalAlignment(SwingConstants.CENTER);
        // Focus loss only restores the background; the key handler sets the highlight when typing
        // starts.
        jtxt_codigo.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jtxt_codigoFocusLost(evt);
            }
        });
        jtxt_codigo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_codigoKeyPressed(evt);
            }
        });

        jlbl_folio.setFont(new Font("Tahoma", 1, 14));
        jlbl_folio.setText("Folio Boleto:");

        jtxt_folio.setEditable(false);
        jtxt_folio.setFont(new Font("Tahoma", 1, 18));
        jtxt_folio.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_folio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_folioKeyPressed(evt);
            }
        });

        jlbl_tipopasajero.setFont(new Font("Tahoma", 1, 14));
        jlbl_tipopasajero.setText("Tipo Pasajero:");

        jtxt_tipopasajero.setEditable(false);
        jtxt_tipopasajero.setFont(new Font("Tahoma", 1, 18));
        jtxt_tipopasajero.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_tipopasajero.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_tipopasajeroKeyPressed(evt);
            }
        });

        jlbl_servicio.setFont(new Font("Tahoma", 1, 14));
        jlbl_servicio.setText("Servicio:");

        jtxt_servicio.setEditable(false);
        jtxt_servicio.setFont(new Font("Tahoma", 1, 18));
        jtxt_servicio.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_servicio.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_servicioKeyPressed(evt);
            }
        });

        jlbl_motivo.setFont(new Font("Tahoma", 1, 14));
        jlbl_motivo.setText("Motivo:");

        jtxt_motivo.setEditable(false);
        jtxt_motivo.setFont(new Font("Tahoma", 1, 18));
        jtxt_motivo.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_motivoKeyPressed(evt);
            }
        });

        jlbl_folio_preimpreso.setFont(new Font("Tahoma", 1, 14));
        jlbl_folio_preimpreso.setText("Folio Preimpreso:");

        // The folio preimpreso field starts transparent. It becomes editable only through F6 in
        // evento, and its focus handlers change its look only while it is enabled.
        jtxt_folio_preimpreso.setBackground(new Color(235, 235, 228));
        jtxt_folio_preimpreso.setHorizontalAlignment(SwingConstants.CENTER);
        jtxt_folio_preimpreso.setDisabledTextColor(new Color(0, 0, 0));
        jtxt_folio_preimpreso.setFont(new Font("Tahoma", 1, 20));
        jtxt_folio_preimpreso.setOpaque(false);
        // Both handlers make the field opaque. Gaining focus applies the highlight background, and
        // losing focus restores (255,255,204).
        jtxt_folio_preimpreso.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jtxt_folio_preimpresoFocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                jtxt_folio_preimpresoFocusLost(evt);
            }
        });
        // Keys in this field go to a handler that never calls evento. There, F3 prints and Esc
        // resets, so Esc in this field never closes the frame.
        jtxt_folio_preimpreso.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_folio_preimpresoKeyPressed(evt);
            }
        });

        jlbl_folio_p.setFont(new Font("Tahoma", 1, 14));
        jlbl_folio_p.setText("Folio Preimpreso:");

        // Numeric input used to search by pre-printed folio when neither barcode nor reference is
        // filled.
        jntxt_folio_p.setBackground(new Color(255, 255, 204));
        jntxt_folio_p.setHorizontalAlignment(SwingConstants.CENTER);
        jntxt_folio_p.setFont(new Font("Tahoma", 1, 18));
        jntxt_folio_p.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jntxt_folio_pFocusLost(evt);
            }
        });
        jntxt_folio_p.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jntxt_folio_pKeyPressed(evt);
            }
        });

        jlbl_referencia.setFont(new Font("Tahoma", 1, 14));
        jlbl_referencia.setText("Referencia:");

        jtxt_referencia.setBackground(new Color(255, 255, 204));
        jtxt_referencia.setFont(new Font("Tahoma", 1, 18));
        // The mouse-release handler does nothing; only the focus and key listeners act on this
        // field.
        jtxt_referencia.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent evt) {
                jtxt_referenciaMouseReleased(evt);
            }
        });
        jtxt_referencia.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jtxt_referenciaFocusLost(evt);
            }
        });
        jtxt_referencia.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jtxt_referenciaKeyPressed(evt);
            }
        });

        jlbl_corridaActual.setFont(new Font("Tahoma", 1, 14));
        jlbl_corridaActual.setText("Corrida Actual:");

        jlcorrida.setFont(new Font("Tahoma", 1, 18));
        jlcorrida.setForeground(new Color(0, 51, 255));
        jlcorrida.setText(".");

        // Titled panel holding the Consulta and Abordaje radio buttons; the constructor hides it.
        jpnl_modo.setBorder(BorderFactory.createTitledBorder(null, "MODO", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Tahoma", 1, 16)));

        // grupoModo makes the two radio buttons exclusive, and Consulta starts selected, so
        // exactly one mode is active at any time.
        grupoModo.add(jmodoConsulta);
        jmodoConsulta.setFont(new Font("Tahoma", 1, 14));
        jmodoConsulta.setSelected(true);
        jmodoConsulta.setText("Consulta");
        jmodoConsulta.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jmodoConsulta.setMargin(new Insets(0, 0, 0, 0));
        jmodoConsulta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmodoConsultaActionPerformed(evt);
            }
        });

        grupoModo.add(jmodoAbordaje);
        jmodoAbordaje.setFont(new Font("Tahoma", 1, 14));
        jmodoAbordaje.setText("Abordaje");
        jmodoAbordaje.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        jmodoAbordaje.setMargin(new Insets(0, 0, 0, 0));
        jmodoAbordaje.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jmodoAbordajeActionPerformed(evt);
            }
        });

        // Stacks the two radio buttons with a fixed 55-pixel left inset and a gap that can stretch
        // to the panel's width.
        GroupLayout jpnl_modoLayout = new GroupLayout(jpnl_modo);
        jpnl_modo.setLayout(jpnl_modoLayout);
        jpnl_modoLayout.setHorizontalGroup(
            jpnl_modoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jpnl_modoLayout.createSequentialGroup()
                .add(55, 55, 55)
                .add(jpnl_modoLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(jmodoAbordaje)
                    .add(jmodoConsulta))
                .addContainerGap(47, Short.MAX_VALUE))
        );
        jpnl_modoLayout.setVerticalGroup(
            jpnl_modoLayout.createParallelGroup(GroupLayout.LEADING)
            .add(jpnl_modoLayout.createSequentialGroup()
                .add(jmodoConsulta)
                .addPreferredGap(LayoutStyle.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .add(jmodoAbordaje))
        );

        // Colour swatch next to the passenger type. It must be opaque for the background set by
        // colorTipo to paint.
        jlbl_colorTipo.setOpaque(true);

        jLTotal.setFont(new Font("Tahoma", 1, 28));
        jLTotal.setHorizontalAlignment(SwingConstants.RIGHT);

        // Indeterminate progress, because the facade calls report no progress.
        progressBar.setIndeterminate(true);

        etiqueta.setFont(new Font("Tahoma", 1, 14));
        etiqueta.setText("En Proceso:");

        jlbl_ciudadVenta.setFont(new Font("Tahoma", 1, 14));
        jlbl_ciudadVenta.setText("Ciudad Venta:");

        // Placeholder model; the constructor replaces it with the facade's city items.
        jCmbOrigenCompra.setModel(new DefaultComboBoxModel<>(new String[] { "Item 1", "Item 2", "Item 3", "Item 4" }));
        jCmbOrigenCompra.addFocusListener(new FocusAdapter() {
            public void focusLost(FocusEvent evt) {
                jCmbOrigenCompraFocusLost(evt);
            }
        });
        // Only keyPressed does anything; the keyReleased handler is empty.
        jCmbOrigenCompra.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jCmbOrigenCompraKeyPressed(evt);
            }
            public void keyReleased(KeyEvent evt) {
                jCmbOrigenCompraKeyReleased(evt);
            }
        });

        // Horizontal layout. Sale city, progress and the input rows sit on top, the result fields
        // are in two label-and-value columns below, and the status bar spans the bottom.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                    .add(layout.createSequentialGroup()
                        .addContainerGap()
                        .add(jlbl_ciudadVenta)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jCmbOrigenCompra, GroupLayout.PREFERRED_SIZE, 234, GroupLayout.PREFERRED_SIZE)
                        .add(65, 65, 65))
                    .add(layout.createParallelGroup(GroupLayout.TRAILING)
                        .add(layout.createSequentialGroup()
                            .addContainerGap()
                            .add(etiqueta)
                            .addPreferredGap(LayoutStyle.RELATED)
                            .add(progressBar, GroupLayout.PREFERRED_SIZE, 237, GroupLayout.PREFERRED_SIZE))
                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                            .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(16, 16, 16)
                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                    .add(jlbl_nombre)
                                    .add(jlbl_codigo)
                                    .add(jlbl_corridaActual)
                                    .add(jlbl_referencia))
                                .addPreferredGap(LayoutStyle.RELATED)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(jtxt_nombre, GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE)
                                    .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                            .add(layout.createSequentialGroup()
                                                .add(2, 2, 2)
                                                .add(jlcorrida, GroupLayout.DEFAULT_SIZE, 501, Short.MAX_VALUE))
                                            .add(layout.createSequentialGroup()
                                                .add(layout.createParallelGroup(GroupLayout.TRAILING, false)
                                                    .add(jtxt_referencia, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .add(jtxt_codigo, GroupLayout.DEFAULT_SIZE, 291, Short.MAX_VALUE))
                                                .add(89, 89, 89)
                                                .add(jlbl_folio_p)
                                                .add(4, 4, 4)))
                                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                            .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                                                .add(jpnl_modo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .add(62, 62, 62))
                                            .add(GroupLayout.TRAILING, jntxt_folio_p, GroupLayout.PREFERRED_SIZE, 299, GroupLayout.PREFERRED_SIZE)))))
                            .add(GroupLayout.LEADING, layout.createSequentialGroup()
                                .add(42, 42, 42)
                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                    .add(GroupLayout.TRAILING, jlbl_barraEstado, GroupLayout.DEFAULT_SIZE, 905, Short.MAX_VALUE)
                                    .add(layout.createSequentialGroup()
                                        .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                            .add(jlbl_motivo)
                                            .add(jlbl_folio)
                                            .add(jlbl_corrida)
                                            .add(jlbl_estado)
                                            .add(jlbl_operacion)
                                            .add(jlbl_tipopasajero))
                                        .addPreferredGap(LayoutStyle.RELATED)
                                        .add(layout.createParallelGroup(GroupLayout.LEADING)
                                            .add(jtxt_motivo, GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE)
                                            .add(jtxt_estado, GroupLayout.DEFAULT_SIZE, 802, Short.MAX_VALUE)
                                            .add(layout.createSequentialGroup()
                                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(jtxt_folio, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                                                    .add(jtxt_corrida, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                                                    .add(jtxt_operacion, GroupLayout.DEFAULT_SIZE, 317, Short.MAX_VALUE)
                                                    .add(layout.createSequentialGroup()
                                                        .add(jtxt_tipopasajero, GroupLayout.PREFERRED_SIZE, 266, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jlbl_colorTipo, GroupLayout.DEFAULT_SIZE, 47, Short.MAX_VALUE)))
                                                .add(28, 28, 28)
                                                .add(layout.createParallelGroup(GroupLayout.TRAILING)
                                                    .add(jlbl_folio_preimpreso)
                                                    .add(jlbl_servicio)
                                                    .add(jlbl_hora)
                                                    .add(jlbl_asiento))
                                                .addPreferredGap(LayoutStyle.RELATED)
                                                .add(layout.createParallelGroup(GroupLayout.LEADING)
                                                    .add(jtxt_servicio, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                                                    .add(jtxt_hora, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE)
                                                    .add(layout.createSequentialGroup()
                                                        .add(jtxt_asiento, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                                                        .addPreferredGap(LayoutStyle.RELATED)
                                                        .add(jLTotal, GroupLayout.DEFAULT_SIZE, 234, Short.MAX_VALUE))
                                                    .add(jtxt_folio_preimpreso, GroupLayout.DEFAULT_SIZE, 334, Short.MAX_VALUE))))))))))
                .add(30, 30, 30))
        );
        // Vertical order from top to bottom: corrida and barcode, reference and folio, sale city,
        // name, type and printed folio, corrida and time, seat and total, operation and service,
        // estado, motivo, progress, and status bar.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.LEADING)
            .add(layout.createSequentialGroup()
                .addContainerGap()
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jlbl_corridaActual)
                            .add(jlcorrida, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jlbl_codigo)
                            .add(jtxt_codigo, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)))
                    .add(jpnl_modo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jntxt_folio_p, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .add(jlbl_referencia)
                    .add(jlbl_folio_p)
                    .add(jtxt_referencia, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(9, 9, 9)
                        .add(jlbl_ciudadVenta))
                    .add(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jCmbOrigenCompra, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jlbl_nombre)
                    .add(jtxt_nombre, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.LEADING)
                        .add(GroupLayout.TRAILING, layout.createSequentialGroup()
                            .add(layout.createParallelGroup(GroupLayout.BASELINE)
                                .add(jlbl_tipopasajero)
                                .add(jtxt_tipopasajero, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                            .add(6, 6, 6))
                        .add(layout.createParallelGroup(GroupLayout.BASELINE)
                            .add(jtxt_folio_preimpreso, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                            .add(jlbl_folio_preimpreso)))
                    .add(jlbl_colorTipo, GroupLayout.PREFERRED_SIZE, 41, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jtxt_corrida, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                        .add(jlbl_corrida))
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jtxt_hora, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                        .add(jlbl_hora)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.LEADING, false)
                    .add(jLTotal, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jtxt_asiento, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                        .add(jlbl_asiento))
                    .add(layout.createParallelGroup(GroupLayout.BASELINE)
                        .add(jtxt_folio, GroupLayout.DEFAULT_SIZE, 42, Short.MAX_VALUE)
                        .add(jlbl_folio)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jlbl_operacion)
                    .add(jtxt_operacion, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE)
                    .add(jlbl_servicio)
                    .add(jtxt_servicio, GroupLayout.PREFERRED_SIZE, 42, GroupLayout.PREFERRED_SIZE))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .add(29, 29, 29)
                        .add(jlbl_estado))
                    .add(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(jtxt_estado, GroupLayout.PREFERRED_SIZE, 141, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(layout.createParallelGroup(GroupLayout.BASELINE)
                    .add(jtxt_motivo, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                    .add(jlbl_motivo))
                .add(layout.createParallelGroup(GroupLayout.LEADING)
                    .add(layout.createSequentialGroup()
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(progressBar, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE))
                    .add(layout.createSequentialGroup()
                        .add(15, 15, 15)
                        .add(etiqueta)))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(jlbl_barraEstado, GroupLayout.PREFERRED_SIZE, 47, GroupLayout.PREFERRED_SIZE))
        );
    }

    /**
     * Switching to Consulta clears the result fields and shows the fixed capacity, but leaves the
     * search inputs as they are.
     */
    private void jmodoConsultaActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmodoConsultaActionPerformed
        limpiar_cajitas();
        jtxt_codigo.requestFocus();
        jLTotal.setText("Capacidad: "+capacidad);
    }//GEN-LAST:event_jmodoConsultaActionPerformed

    /**
     * Switching to Abordaje re-enables and clears every input, reselects the local city, then
     * loads the boarded count for corrida from the facade. Example: a count of 12 shows "12 de "
     * followed by capacidad.
     */
    private void jmodoAbordajeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jmodoAbordajeActionPerformed
        jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
        jtxt_codigo.setEditable(true);
        jntxt_folio_p.setEditable(true);
        jCmbOrigenCompra.setEnabled(true);
        jtxt_referencia.setEditable(true);
        limpiar_cajitas();
        jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
        jntxt_folio_p.setText("");                
        selectCiudadOrigen();
        jtxt_referencia.setText("");        
        jtxt_codigo.setText("");
        jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
        jtxt_codigo.requestFocus();
        // Read after selectCiudadOrigen, so when a local item exists the count comes from the
        // local database's dblink.
        String ciudaventaDBLink = ((TmsBaseDatosConfig)jCmbOrigenCompra.getSelectedItem()).getNombre_dblink();
        // Overwrites abordados, so increments made by earlier scans are replaced by the server's
        // count.
        abordados = facade.getPersonasAbordo(corrida,ciudaventaDBLink);
        jLTotal.setText(""+abordados+" de "+capacidad);        
        
    }//GEN-LAST:event_jmodoAbordajeActionPerformed

    /**
     * Restores the idle background that the key handler replaced.
     */
    private void jtxt_referenciaFocusLost(FocusEvent evt) {//GEN-FIRST:event_jtxt_referenciaFocusLost
        jtxt_referencia.setBackground(new java.awt.Color(255,255,204));        
    }//GEN-LAST:event_jtxt_referenciaFocusLost

    /**
     * Any key hides the previous rejection reason and highlights the reference field. Up, F3 and
     * Down are handled here, then the key goes to evento.
     */
    private void jtxt_referenciaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_referenciaKeyPressed
        jtxt_motivo.setVisible(false);
        jlbl_motivo.setVisible(false);
        jtxt_referencia.setBackground(new java.awt.Color(192,190,207));        
        jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");

        jtxt_referencia.requestFocus();
        if(evt.getKeyCode()==KeyEvent.VK_UP){
            jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
            jtxt_codigo.requestFocus();
            jntxt_folio_p.setText("");                
            selectCiudadOrigen();
            jtxt_referencia.setText("");
            jtxt_codigo.setText("");
        }
        if(evt.getKeyCode()==KeyEvent.VK_F3){
            // No name search can open while a ticket search or print is running.
            if(enproceso){
                return;                        
            }
            String ciudaventaDBLink = ((TmsBaseDatosConfig)jCmbOrigenCompra.getSelectedItem()).getNombre_dblink();
            // The dialog is built with the facade, this frame and the selected city's dblink, and
            // then shown.
            new JDLG_BusquedaNombre(null,true,facade,this,ciudaventaDBLink).setVisible(true);
        }
        // Down moves to the folio input and clears all three search inputs, so a search starts
        // from only one key.
        if(evt.getKeyCode()==KeyEvent.VK_DOWN){
            jntxt_folio_p.setBackground(new java.awt.Color(192,190,207));
            jntxt_folio_p.requestFocus();
            jntxt_folio_p.setText("");
            jtxt_referencia.setText("");
            jtxt_codigo.setText("");
        }
        // Up and Down also reach evento, but they match none of its keys; only F6, Enter and Esc
        // act there.
        evento(evt);        
    }//GEN-LAST:event_jtxt_referenciaKeyPressed

    /**
     * Empty handler; mouse releases on the reference field have no effect.
     */
    private void jtxt_referenciaMouseReleased(MouseEvent evt) {//GEN-FIRST:event_jtxt_referenciaMouseReleased
    }//GEN-LAST:event_jtxt_referenciaMouseReleased

    /**
     * Same pattern as the reference handler: any key hides the old reason, and arrows move between
     * inputs before evento sees the key.
     */
    private void jntxt_folio_pKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jntxt_folio_pKeyPressed
        jtxt_motivo.setVisible(false);
        jlbl_motivo.setVisible(false);
        jntxt_folio_p.setBackground(new java.awt.Color(192,190,207));        
        jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
        jntxt_folio_p.requestFocus();
        if(evt.getKeyCode()==KeyEvent.VK_F3){
            if(enproceso){
                return;                        
            }
            String ciudaventaDBLink = ((TmsBaseDatosConfig)jCmbOrigenCompra.getSelectedItem()).getNombre_dblink();
            new JDLG_BusquedaNombre(null,true,facade,this,ciudaventaDBLink).setVisible(true);
        }
        // Up moves to the reference field and clears all three inputs.
        if(evt.getKeyCode()==KeyEvent.VK_UP){
            jtxt_referencia.setBackground(new java.awt.Color(192,190,207));
            jtxt_referencia.requestFocus();
            jntxt_folio_p.setText("");
            jtxt_referencia.setText("");
            jtxt_codigo.setText("");
        }
        // Down wraps to the city combo and reselects the local city without clearing the inputs.
        if(evt.getKeyCode()==KeyEvent.VK_DOWN){
            jCmbOrigenCompra.setBackground(new java.awt.Color(192,190,207));
            jCmbOrigenCompra.requestFocus();
            selectCiudadOrigen();
        }
        // Enter searches with whatever the inputs hold after the navigation above.
        evento(evt);
        System.out.println("Regresando de evento enjntxt_folio_p ");
    }//GEN-LAST:event_jntxt_folio_pKeyPressed

    /**
     * Restores the idle background that the key handler set.
     */
    private void jntxt_folio_pFocusLost(FocusEvent evt) {//GEN-FIRST:event_jntxt_folio_pFocusLost
        jntxt_folio_p.setBackground(new java.awt.Color(255,255,204));
    }//GEN-LAST:event_jntxt_folio_pFocusLost

    /**
     * Sends focus and highlight to the barcode field whenever the frame gains focus.
     */
    private void formFocusGained(FocusEvent evt) {//GEN-FIRST:event_formFocusGained
        jtxt_codigo.setBackground(new java.awt.Color(192,190,207));        
        jtxt_codigo.requestFocusInWindow();        
    }//GEN-LAST:event_formFocusGained

    /**
     * The isEnabled guard keeps a disabled field transparent, the look that on_off and doWorkF3
     * give it.
     */
    private void jtxt_folio_preimpresoFocusLost(FocusEvent evt) {//GEN-FIRST:event_jtxt_folio_preimpresoFocusLost
        if(jtxt_folio_preimpreso.isEnabled()){
            jtxt_folio_preimpreso.setOpaque(true);
            jtxt_folio_preimpreso.setBackground(new java.awt.Color(255,255,204));
        }
    }//GEN-LAST:event_jtxt_folio_preimpresoFocusLost

    /**
     * Only an enabled field, as left by F6 in evento, gets the highlight background.
     */
    private void jtxt_folio_preimpresoFocusGained(FocusEvent evt) {//GEN-FIRST:event_jtxt_folio_preimpresoFocusGained
        if(jtxt_folio_preimpreso.isEnabled()){
            jtxt_folio_preimpreso.setOpaque(true);
            jtxt_folio_preimpreso.setBackground(new java.awt.Color(192,190,207));        
        }
    }//GEN-LAST:event_jtxt_folio_preimpresoFocusGained

    /**
     * Restores the idle background that the key handler set.
     */
    private void jtxt_codigoFocusLost(FocusEvent evt) {//GEN-FIRST:event_jtxt_codigoFocusLost
        jtxt_codigo.setBackground(new java.awt.Color(255,255,204));                
    }//GEN-LAST:event_jtxt_codigoFocusLost

    /**
     * F3 here prints an internet ticket rather than opening the name search. A new worker is built
     * on each press but started only when no other work is running.
     */
    private void jtxt_folio_preimpresoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_folio_preimpresoKeyPressed
        if(evt.getKeyCode()==KeyEvent.VK_F3){
            // Imprime el boleto de internet del folio preimpreso en segundo plano
            SwingWorker worker = new SwingWorker() {
                @Override
                public Object construct() {
                    // doWorkF3 returns "All Done" or "Interrupted"; finished does not read it and
                    // only hides the progress pair and clears enproceso.
                    return JIF_ValidarCodigoBarras.this.doWorkF3();
                }
                @Override
                public void finished() {
                    etiqueta.setVisible(false);
                    progressBar.setVisible(false);
                    enproceso=false;
                }
            };
            // The check comes after the worker is built, so a press during running work leaves
            // this worker unstarted.
            if(enproceso){
                return;
            }
            // Set before start so a second F3 that arrives before finished runs is rejected.
            enproceso=true;
            worker.start();

        }
        // on_off(true) empties every field and leaves this folio field enabled and opaque; then
        // the search inputs are cleared and focus goes back to the barcode field.
        if(evt.getKeyCode()==KeyEvent.VK_ESCAPE){
            on_off(true);
            jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
            jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
            jntxt_folio_p.setText("");
            jtxt_referencia.setText("");        
            jtxt_codigo.setText("");
            jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
            jtxt_codigo.requestFocus();
        }
    }//GEN-LAST:event_jtxt_folio_preimpresoKeyPressed

    /**
     * Looks up the "TMS_DB" DataSource through JNDI. A SQLException is printed and, like a naming
     * failure, thrown to the caller.
     */
    private Connection conection() throws ClassNotFoundException, SQLException, NamingException {
        // Uses the default InitialContext, unlike the constructor, which passes the system
        // properties as the environment.
        Connection conn = null;
        try {
            Context initContext = new InitialContext();
            DataSource ds = (DataSource)initContext.lookup("TMS_DB");
            conn = ds.getConnection();
            
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw ex;
        }
        return conn;
    }

    /**
     * Each read-only result field forwards its keys to evento, so Enter, F6 and Esc behave the
     * same while focus rests on a result.
     */
    private void jtxt_motivoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_motivoKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_motivoKeyPressed

    private void jtxt_estadoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_estadoKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_estadoKeyPressed

    private void jtxt_servicioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_servicioKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_servicioKeyPressed

    private void jtxt_folioKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_folioKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_folioKeyPressed

    private void jtxt_operacionKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_operacionKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_operacionKeyPressed

    private void jtxt_horaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_horaKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_horaKeyPressed

    private void jtxt_corridaKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_corridaKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_corridaKeyPressed

    private void jtxt_tipopasajeroKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_tipopasajeroKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_tipopasajeroKeyPressed

    private void jtxt_asientoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_asientoKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_asientoKeyPressed

    /**
     * Same forwarding as the other read-only fields.
     */
    private void jtxt_nombreKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_nombreKeyPressed
        evento(evt);
    }//GEN-LAST:event_jtxt_nombreKeyPressed

    /**
     * Up and Down move between the inputs in a cycle. The order is city, barcode, reference,
     * folio, then city again. Moving down clears the inputs. The key is then passed to evento(),
     * so Enter searches and Esc resets or closes.
     */
    private void jtxt_codigoKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jtxt_codigoKeyPressed
        // Hiding the reason on every key means the old rejection text disappears as soon as a new
        // barcode is scanned.
        jtxt_motivo.setVisible(false);
        jlbl_motivo.setVisible(false);
        jtxt_codigo.setBackground(new java.awt.Color(192,190,207));        
        jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
        // Focus is requested first so the arrow branches below can move it away again.
        jtxt_codigo.requestFocus();
        // Name search runs only when no worker is active, the same guard used in the other inputs.
        if(evt.getKeyCode()==KeyEvent.VK_F3){
            if(enproceso){
                return;                        
            }
            System.out.println("iniciar busquedaNombre");
            String ciudaventaDBLink = ((TmsBaseDatosConfig)jCmbOrigenCompra.getSelectedItem()).getNombre_dblink();
            JDLG_BusquedaNombre busquedaNombre = new JDLG_BusquedaNombre(null,true,facade,this,ciudaventaDBLink);
            busquedaNombre.setVisible(true);
        }
        // Up goes to the city combo and reselects the local city; unlike Down, it clears no
        // inputs.
        if(evt.getKeyCode()==KeyEvent.VK_UP){
            jCmbOrigenCompra.setBackground(new java.awt.Color(192,190,207));
            jCmbOrigenCompra.requestFocus();
            selectCiudadOrigen();
                                  
        }
        // Down goes to the reference field and clears all three inputs, including the barcode just
        // typed.
        if(evt.getKeyCode()==KeyEvent.VK_DOWN){
            jtxt_referencia.setBackground(new java.awt.Color(192,190,207));
            jtxt_referencia.requestFocus();
            jntxt_folio_p.setText("");            
            jtxt_referencia.setText("");
            jtxt_codigo.setText("");
        }
        // Enter from the barcode field reaches buscarB through evento, which is how a scan
        // followed by Enter starts a search.
        evento(evt);
    }//GEN-LAST:event_jtxt_codigoKeyPressed

    /**
     * Empty handler; key releases in the combo have no effect.
     */
    private void jCmbOrigenCompraKeyReleased(KeyEvent evt) {//GEN-FIRST:event_jCmbOrigenCompraKeyReleased
    }//GEN-LAST:event_jCmbOrigenCompraKeyReleased

    /**
     * Restores the idle background after the combo loses focus.
     */
    private void jCmbOrigenCompraFocusLost(FocusEvent evt) {//GEN-FIRST:event_jCmbOrigenCompraFocusLost
        jCmbOrigenCompra.setBackground(new java.awt.Color(255,255,204));
    }//GEN-LAST:event_jCmbOrigenCompraFocusLost

    /**
     * Left and Right move focus here, because Up and Down change the selected item in a JComboBox.
     */
    private void jCmbOrigenCompraKeyPressed(KeyEvent evt) {//GEN-FIRST:event_jCmbOrigenCompraKeyPressed
        if(evt.getKeyCode()==KeyEvent.VK_LEFT){
            jntxt_folio_p.setBackground(new java.awt.Color(192,190,207));
            jntxt_folio_p.requestFocus();
            jntxt_folio_p.setText("");            
        }
        // Right goes to the barcode field and clears only that field.
        if(evt.getKeyCode()==KeyEvent.VK_RIGHT){
            jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
            jtxt_codigo.requestFocus();            
            jtxt_codigo.setText("");
        }
        // Enter in the combo searches with the currently selected sale city.
        evento(evt);
    }//GEN-LAST:event_jCmbOrigenCompraKeyPressed

    /**
     * Returns the key event last stored through setEventoTeclado, or null if none was stored.
     */
    public KeyEvent getEventoTeclado() {
        return eventoTeclado;
    }
    
    public void setEventoTeclado(KeyEvent evento) {
        this.eventoTeclado = evento;
    }
     
    /**
     * True from the moment a worker starts until its finished callback. evento and the F3 branches
     * return at once while it is set, so two searches or prints never overlap.
     */
    private boolean enproceso=false;    
    private ButtonGroup grupoModo;
    private JLabel etiqueta;
    /**
     * Each item is a TmsBaseDatosConfig. The selected item's dblink name goes to every facade call
     * and is appended to the table names in the print query.
     */
    private JComboBox jCmbOrigenCompra;
    /**
     * Shows "Capacidad: n" in Consulta mode and "abordados de capacidad" in Abordaje mode.
     */
    private JLabel jLTotal;
    private JLabel jlbl_referencia;
    private JLabel jlbl_corridaActual;
    private JPanel jpnl_modo;
    private JLabel jlbl_colorTipo;
    private JLabel jlbl_asiento;
    private JLabel jlbl_barraEstado;
    private JLabel jlbl_codigo;
    private JLabel jlbl_corrida;
    private JLabel jlbl_estado;
    private JLabel jlbl_folio;
    private JLabel jlbl_folio_p;
    private JLabel jlbl_ciudadVenta;
    private JLabel jlbl_folio_preimpreso;
    private JLabel jlbl_hora;
    private JLabel jlbl_motivo;
    private JLabel jlbl_nombre;
    private JLabel jlbl_operacion;
    private JLabel jlbl_servicio;
    private JLabel jlbl_tipopasajero;
    private JLabel jlcorrida;
    private JRadioButton jmodoConsulta;
    private JRadioButton jmodoAbordaje;
    /**
     * Search input for the pre-printed folio, separate from jtxt_folio_preimpreso, which displays
     * a result and serves as the F6 print input.
     */
    private JNumberTextField jntxt_folio_p;
    private JTextField jtxt_asiento;
    private JPasswordField jtxt_codigo;
    private JTextField jtxt_corrida;
    private JTextField jtxt_estado;
    private JTextField jtxt_folio;
    private JNumberTextField jtxt_folio_preimpreso;
    private JTextField jtxt_hora;
    private JTextField jtxt_motivo;
    private JTextField jtxt_nombre;
    private JTextField jtxt_operacion;
    /**
     * Reference input; when it holds text it wins over the barcode field in buscarBoleto.
     */
    private JTextTextField jtxt_referencia;
    private JTextField jtxt_servicio;
    private JTextField jtxt_tipopasajero;
    private JProgressBar progressBar;

    
    
    /**
     * Shared key dispatcher for every field except the F6 folio input. The checks run in this
     * order: F6, Enter, Esc-close, Esc-reset; a single key can meet more than one Esc condition.
     */
    public void evento(KeyEvent evt){
        
        // Every key is ignored while a worker runs, so Esc cannot close or reset the frame in the
        // middle of a search.
        if(enproceso) return;
        System.out.println("dentro evento!!  "+enproceso);
        //Activación de la captura de folio preimpreso para imprimir boleto de internet
        if(evt.getKeyCode()==KeyEvent.VK_F6){
            if(enproceso) return;
            on_off(false);
            jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Ingresar Codigo de Barras | <font color=FF0000>   F3</font> Búsqueda de Boleto");        
            System.out.println("aCTIVA FOLIO pREIMPRESO  ");
            jtxt_folio_preimpreso.setBackground(new java.awt.Color(192,190,207));        
            jtxt_folio_preimpreso.requestFocus() ;
            jtxt_folio_preimpreso.setEditable(true);
            jtxt_folio_preimpreso.setEnabled(true);
        }
        
        if (evt.getKeyCode()==KeyEvent.VK_ENTER)
        {
            // Enter starts the background search; buscarB returns at once, and the fields are
            // filled later by buscarBoleto.
            buscarB();
        }
        
        System.out.println("jtxt_motivo.getText() = "+jtxt_estado.getText() );
        // Esc closes only when estado is empty, that is, when no result is shown. Example: after a
        // search, the first Esc runs the reset below, which empties estado through
        // limpiar_cajitas, and the second Esc closes.
        if ((evt.getKeyCode()==KeyEvent.VK_ESCAPE)&&(jtxt_estado.getText().equals("")))
        {
            if(enproceso) return;
            this.dispose();
        }
        // Every Esc outside a running worker reaches this reset, which restores editing on all
        // inputs, clears them and the results, and reselects the local city.
        if(evt.getKeyCode()==KeyEvent.VK_ESCAPE)
        {
            if(enproceso) return;
            jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
            jtxt_codigo.setEditable(true);
            jntxt_folio_p.setEditable(true);
            jCmbOrigenCompra.setEnabled(true);
            jtxt_referencia.setEditable(true);
            limpiar_cajitas();
            jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
            jntxt_folio_p.setText("");                 
            selectCiudadOrigen();
            jtxt_referencia.setText("");        
            jtxt_codigo.setText("");
            jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
            jtxt_codigo.requestFocus();                    
            // The folio field is made read-only, although on_off(true) below leaves it enabled and
            // opaque.
            jtxt_folio_preimpreso.setEditable(false);
            on_off(true);
        }            
    }
    
    /**
     * Worker body for Enter. It runs buscarBoleto and reports "All Done", or "Interrupted" when an
     * exception escapes or the thread was interrupted; Thread.interrupted also clears that flag.
     */
    Object doWork() {
        try{
            buscarBoleto();
            if( Thread.interrupted() )
                throw new InterruptedException();
        } catch( InterruptedException e ) {
            return "Interrupted";
        } catch( Exception ex ) {
            ex.printStackTrace();
            return "Interrupted";
        }
        return "All Done";
    }
    
    /**
     * Worker body for F3 in the folio field. It finds the ticket by pre-printed folio, finds it
     * again by its barcode (adicional6), and asks validarBolInternet for a status code. Unless
     * that code stops the flow, it fills and shows the internet-ticket report for that folio.
     */
    Object doWorkF3() {
        try {
            // The progress pair is hidden again by the worker's finished callback, not here.
            etiqueta.setVisible(true);
            progressBar.setVisible(true);
            boolean continuar=true;
            // This placeholder instance is replaced by the facade result on the next line.
            TmsBoletosVentaTbl bv=new TmsBoletosVentaTbl();
            String ciudaventaDBLink = ((TmsBaseDatosConfig)jCmbOrigenCompra.getSelectedItem()).getNombre_dblink();
            System.out.println("ciudad origen "+ciudaventaDBLink);
            bv=facade.buscarFolioPreimpreso(jtxt_folio_preimpreso.getText(),ciudaventaDBLink);                    
            // Captured before any branch clears the field, so the report query still has the folio
            // after the input is emptied.
            String folio_preimpreso=jtxt_folio_preimpreso.getText();
            if(bv!=null){
                System.out.println("Encontro boleto");
                System.out.println(bv.getClaveCorrida()+ " "+ bv.getOrigen());
                // Second lookup by the barcode stored in adicional6; if it finds nothing, the "no
                // Existe(1)" branch below runs even though the folio was found.
                bv=facade.buscarCodigoBarras(bv.getAdicional6(),ciudaventaDBLink);        // Revisar si ya existe el código de Barras en la base de datos                          
                if(bv!=null){   //Se encontro el codigo de barras y ahora validar el boleto de internet                            
                    // The corrida passed to validarBolInternet is the ticket's own, not this
                    // frame's corrida field.
                    String[] respuesta=facade.validarBolInternet(bv.getClaveCorrida(),bv.getAdicional6(),ciudaventaDBLink);
                    System.out.println("Encontro boleto  "+respuesta[1]);
                    // "[0]" stops printing with an error, then clears and disables the folio
                    // input.
                    if(respuesta[1].equals("[0]")){ //Verificar si la fecha no es anterior o posterior
                        JOptionPane.showMessageDialog(this,"La Fecha del Boleto es Anterior al día de hoy", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);                        
                        continuar=false;
                        jtxt_folio_preimpreso.setText("");                        
                        jtxt_folio_preimpreso.setEnabled(false);
                        jtxt_folio_preimpreso.setOpaque(false);
                        jtxt_folio_preimpreso.setBackground(null);
                        System.out.println("Habilitado");
                        jtxt_folio_preimpreso.requestFocus();
                    }else if(respuesta[1].equals("[3]")){
                            JOptionPane.showMessageDialog(this,"La Fecha del Boleto es Posterior al día de hoy", "TMS - Validar Codigo Barras", JOptionPane.WARNING_MESSAGE);                            
                            continuar=true;                            
                            folio_preimpreso=jtxt_folio_preimpreso.getText();
                            jtxt_folio_preimpreso.setText("");                        
                            jtxt_folio_preimpreso.setEnabled(false);
                            jtxt_folio_preimpreso.setOpaque(false);
                            jtxt_folio_preimpreso.setBackground(null);
                            System.out.println("Habilitado");
                            jtxt_folio_preimpreso.requestFocus();
                    }                        
                    // "[1]" prints with no message.
                    if(respuesta[1].equals("[1]")){
                        continuar=true;
                        folio_preimpreso=jtxt_folio_preimpreso.getText();
                    }
                    // "[4]" stops printing with an error and resets the folio input like "[0]".
                    if(respuesta[1].equals("[4]")){
                        JOptionPane.showMessageDialog(this,"¡Error! A este boleto ya se le hizo un Cambio de Horario o Cancelación", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);                        
                        continuar=false;
                        jtxt_folio_preimpreso.setText("");                        
                        jtxt_folio_preimpreso.setEnabled(false);
                        jtxt_folio_preimpreso.setOpaque(false);
                        jtxt_folio_preimpreso.setBackground(null);
                        System.out.println("Habilitado");
                        jtxt_folio_preimpreso.requestFocus();
                    }
                    // "[2]" stops printing with an error and resets the folio input like "[0]".
                    if(respuesta[1].equals("[2]")){
                        JOptionPane.showMessageDialog(this,"¡Error! No se halló información de ese boleto", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);
                        continuar=false;
                        jtxt_folio_preimpreso.setText("");                        
                        jtxt_folio_preimpreso.setEnabled(false);
                        jtxt_folio_preimpreso.setOpaque(false);
                        jtxt_folio_preimpreso.setBackground(null);
                        System.out.println("Habilitado [2]");
                        jtxt_folio_preimpreso.requestFocus();
                    }
                    // continuar starts true, so any status code other than "[0]", "[2]" or "[4]"
                    // leads to printing.
                    if(continuar){
                        try{                                    
                            Map param = new HashMap();
                            //Imagen del Logo
                            InputStream imagen = getClass().getClassLoader().getResourceAsStream("Reportes/ER_Logo.jpg");

                            // The query joins tickets to corridas on CLAVE_CORRIDA, with the
                            // dblink name appended directly to each table name. It also turns
                            // tipo_pasajero into text (A, M, E, P); any other code gives a null
                            // tipo.
                            String query ="SELECT bv.*, TRUNC(CV.fecha_hora_corrida) fecha, TO_CHAR(CV.fecha_hora_corrida, 'hh24:mi') hora, "+
                            "CASE bv.tipo_pasajero WHEN 'A' THEN 'Adulto' WHEN 'M' THEN 'Niño' WHEN 'E' THEN 'Estudiante' WHEN 'P' THEN 'Profesor' END tipo, "+
                            "TO_CHAR(bv.FECHA_HORA_VENTA, 'DD/MM/YYYY hh24:mi') fecha_venta "+
                            "FROM TMS_BOLETOS_VENTA_TBL"+ciudaventaDBLink+" bv, TMS_CORRIDAS_VENTA_TBL"+ciudaventaDBLink+" CV WHERE bv.folio_preimpreso = '" +
                            folio_preimpreso.replace("'", "''") + "' AND bv.CLAVE_CORRIDA = CV.CLAVE_CORRIDA";                            
                            System.out.println("query "+query);
                            // The report receives the whole query through the p_query parameter.
                            param.put("p_query",query);
                            param.put("IMAGENLOGO",imagen);
                            // Compiled report loaded from the classpath. If it is missing, the
                            // fill fails and the catch below prints the error.
                            InputStream input = getClass().getClassLoader().getResourceAsStream("Reportes/Boleto_Interntet.jasper");
                            JasperPrint print=null ;
                            // The connection and both streams are closed once the report is
                            // filled. Any failure in filling or showing the report is printed
                            // and swallowed.
                            try(Connection conn=conection(); InputStream reporte=input; InputStream logo=imagen){
                                // The connection and both streams are closed as soon as the fill
                                // returns, before the viewer opens.
                                print=JasperFillManager.fillReport(reporte,param,conn); 
                            }
                            System.out.println("print : "+print);
                            System.out.println("reporte : "+input);
                            // false keeps the application running when the report viewer window is
                            // closed.
                            JasperViewer.viewReport(print,false);
                            // After printing, the local city is reselected and focus moves to the
                            // folio search input.
                            selectCiudadOrigen();
                            jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
                            jntxt_folio_p.requestFocus();
                        }catch(Exception e){ e.printStackTrace();}                        
                    }
                }else{
                    // Folio found but no ticket matched its barcode.
                    JOptionPane.showMessageDialog(this,"¡Error! Ese boleto no Existe(1)", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);
                    jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
                    jtxt_folio_preimpreso.setText("");
                    jtxt_folio_preimpreso.setEnabled(false);
                    System.out.println("Folio Preimpreso no encontrado!!!");
                    jtxt_folio_preimpreso.requestFocus();                    
                }
            }else{
                // No ticket matched the typed folio.
                JOptionPane.showMessageDialog(this,"¡Error! Ese boleto no Existe(2)", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);
                jlbl_barraEstado.setText("<html>  <font color=FF0000>   ESC</font> Salir de Validar Código de Barras | <font color=FF0000>   ENTER</font> Búsqueda de Boleto | <font color=FF0000>   F3</font> Búsqueda de Boleto por Nombre | <font color=FF0000>   F6</font> Impresión de Boleto de Internet");
                System.out.println("Habilitado");
                jtxt_folio_preimpreso.setText("");                        
                jtxt_folio_preimpreso.setEnabled(false);
                jtxt_folio_preimpreso.setOpaque(false);
                System.out.println("Habilitado");
                jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
                // Requests focus for the frame; its focus listener then hands focus to the barcode
                // field.
                requestFocus();
            }
            // Reports "Interrupted" if the thread was interrupted while the facade calls ran;
            // Thread.interrupted clears the flag.
            if(Thread.interrupted()) throw new InterruptedException();            
        } catch( InterruptedException e ) {
            return "Interrupted";
        } catch( Exception ex ) {
            ex.printStackTrace();
            return "Interrupted";
        }
        return "All Done";
    }
    
    /**
     * Clears only the result fields and the colour swatch. The search inputs are untouched, and
     * motivo is hidden but keeps its text, which the "[4]" branch of buscarBoleto relies on.
     */
    private void limpiar_cajitas(){
        jtxt_nombre.setText("");
        jtxt_hora.setText("");
        jtxt_asiento.setText("");
        jtxt_corrida.setText("");
        jtxt_operacion.setText("");
        jtxt_estado.setText("");
        jtxt_folio.setText("");
        jtxt_folio_preimpreso.setText("");
        jtxt_servicio.setText("");
        jtxt_tipopasajero.setText("");
        jtxt_motivo.setVisible(false);
        jlbl_motivo.setVisible(false);
        jlbl_colorTipo.setOpaque(false);
        jlbl_colorTipo.setBackground(null);
    }
    /**
     * Clears every input and result field. The folio preimpreso field ends enabled and opaque
     * exactly when status is true.
     */
    private void on_off(boolean status){
        jtxt_codigo.setText("");
        jtxt_nombre.setText("");
        jtxt_asiento.setText("");
        jtxt_tipopasajero.setText("");
        jtxt_corrida.setText("");
        jtxt_hora.setText("");
        jtxt_operacion.setText("");
        jtxt_folio.setText("");
        jtxt_servicio.setText("");
        jtxt_estado.setText("");
        jtxt_motivo.setText("");
        jtxt_folio_preimpreso.setText("");        
        jtxt_folio_preimpreso.setOpaque(!status);        
        jtxt_folio_preimpreso.setEnabled(!status);
        // These two calls come after the pair above, so they set the folio field's final enabled
        // and opaque state.
        jtxt_folio_preimpreso.setEnabled(status);
        jtxt_folio_preimpreso.setOpaque(status);
        // With status false the field also loses its background so it looks inactive.
        if(!status) jtxt_folio_preimpreso.setBackground(null);
    }
                
    /**
     * Public way to return focus and highlight to the barcode field.
     */
    public void setFoco(){
        jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
        jtxt_codigo.requestFocus();
    }
    
    /**
     * Fills the reference input without starting a search; Enter or buscarB still has to run.
     */
    public void setReferencia(String referencia){
        jtxt_referencia.setText(referencia);
    }
    
    /**
     * Fills the folio search input without starting a search.
     */
    public void setFolioP(String folio){
        jntxt_folio_p.setText(folio);        
    }
    
    /**
     * Picks a search key, loads the ticket, chooses one of four facade validations, and fills the
     * result fields from the status code. In Abordaje mode it also registers a valid ticket, and
     * at the end it either locks the barcode field (Consulta) or clears inputs for the next scan.
     */
    public void buscarBoleto(){
        System.out.println("BuscarBoleto()..............");
        // Read before the try, so a missing selection escapes to doWork instead of showing the
        // error dialog below.
        String ciudaventaDBLink = ((TmsBaseDatosConfig)jCmbOrigenCompra.getSelectedItem()).getNombre_dblink();
    try {
            
            String referencia="";
            System.out.println("referencia "+referencia);
            // With all three inputs empty it shows an error and returns before the mode handling
            // at the end, so the inputs stay editable.
            if(jtxt_codigo.getText().length()<=0 && jtxt_referencia.getText().length()<=0 && jntxt_folio_p.getText().length()<=0){            
                JOptionPane.showMessageDialog(this,"¡Error! No ha seleccionado ningun parametro de búsqueda", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);
                return;
            }
            etiqueta.setVisible(true);
            progressBar.setVisible(true);
            TmsBoletosVentaTbl bv=null;
            boolean foliop=false;            
            // Obtenemos el código de barras de alguna de las cajetillas
            if(jtxt_codigo.getText().length()>0){
                referencia=jtxt_codigo.getText();
            }
            if(jtxt_referencia.getText().length()>0){
                referencia=jtxt_referencia.getText();
            }
            // El código de barras no se encuentra en ninguno de las cajetillas se utilizara el folio preimpreso para obtener el código de barras
            if(referencia.length()<=0){ 
                System.out.println("ciudad origen "+ciudaventaDBLink);
                bv=facade.buscarFolioPreimpreso(jntxt_folio_p.getText(),ciudaventaDBLink);                
                foliop=true;
                // When the folio lookup finds a ticket with a barcode, the search continues by
                // that barcode; otherwise the folio result itself, possibly null, becomes boleto.
                if(bv!=null && bv.getAdicional6()!=null){
                    referencia=bv.getAdicional6();
                   foliop=false;
                }                
            }
            System.out.println("referencia "+referencia+"  foliop "+foliop);
            // Replaced on the next lines by the barcode lookup or by bv.
            boleto=new TmsBoletosVentaTbl();
            if(!foliop)
                boleto=facade.buscarCodigoBarras(referencia,ciudaventaDBLink);  // Buscar el boleto correspondiente al código de barras proporcionado
            else 
                boleto=bv;
            System.out.println("buscarCodigoBarras "+boleto);
            if(boleto!=null) // Realizar las validaciones correspondientes para ver si el código de barras es valido
            {
                System.out.println("Verificando corrida "+boleto.getClaveCorrida());
                System.out.println("Verificando caja "+boleto.getCaja());
                System.out.println("Verificando caja "+boleto.getAdicional6());
                System.out.println("Verificando caja "+ciudaventaDBLink);
                String[ ] respuesta;            
                // A null corrida never equals the ticket's clave, so the different-corrida
                // validations are used.
                if(boleto.getClaveCorrida().equals(corrida)) // corridas iguales
                {
                     // Tickets from CAJAWEB are validated by their barcode in adicional6; any
                     // other caja is validated by pre-printed folio or by the whole ticket.
                     if(boleto.getCaja().equals("CAJAWEB")) // de qué caja fue procesado el boleto?
                     {
                         respuesta = facade.validarEstado(boleto.getClaveCorrida(),boleto.getAdicional6(),ciudaventaDBLink); // valida boletos de CAJAWEB por código de barras
                     }else
                     {
                         //Validamos boletos normales
                         respuesta = facade.validarEstadoNormal(boleto.getClaveCorrida(),boleto.getFolioPreimpreso(),ciudaventaDBLink); //Valida boletos de corridas normales
                     }
                }
                else 
                {
                    // corridas diferentes
                    if(boleto.getCaja().equals("CAJAWEB")) 
                        respuesta = facade.validar(boleto.getClaveCorrida(),corrida,boleto.getAdicional6(),ciudaventaDBLink); //Válida boleto por el cód. de barras de CAJAWEB
                    else
                        respuesta = facade.validarNormal(corrida,boleto,ciudaventaDBLink); //Válida boletos normales
                } 
                // respuesta[1] is the status code and respuesta[0] is the text shown as date and hour.
                // "[1]" means valid. "[0]" means the run is earlier than now. "[2]" means no
                // corrida was found. "[3]" means the ticket is not for the current corrida. "[4]"
                // means a schedule change or cancellation was already made. Any other code leaves
                // the fields untouched.
                System.out.println("respuesta[1] "+respuesta[1]);
                // On "[1]" the result is shown in green. In Abordaje mode the boarding is then
                // registered, which can replace the estado text.
                if(respuesta[1].equals("[1]")) // VALIDO!!!!
                {
                    jtxt_nombre.setText(boleto.getNombrePasajero());
                    jtxt_asiento.setText(boleto.getNoAsiento());                
                    jtxt_corrida.setText(boleto.getClaveCorrida());
                    jtxt_hora.setForeground(new java.awt.Color(0,0,0));
                    jtxt_hora.setFont(new java.awt.Font(null,1,24));
                    jtxt_hora.setText(respuesta[0]);
                    colorTipo();
                    jtxt_folio_preimpreso.setText(boleto.getFolioPreimpreso());
                    jtxt_folio.setText(boleto.getFolioBoleto());
                    jtxt_servicio.setText(boleto.getServicio());
                    jtxt_estado.setForeground(new java.awt.Color(0,153,0));
                    jtxt_estado.setText("Válido");                                                            
                    // -1 is also the value registra returns on failure, so it shows the error
                    // dialog.
                    int registrado=-1; 
                    
                    if(jmodoAbordaje.isSelected()){
                        // The operation code "A" is passed to registra with the ticket id, the
                        // current corrida, usuario, corridaFH and dblink.
                        registrado=facade.registra(boleto.getBoletoId(),corrida,usuario,"A",corridaFH,ciudaventaDBLink);
                        if(registrado==-1){
                            JOptionPane.showMessageDialog(this,"No se pudo registrar el abordaje!.","Aviso!",JOptionPane.ERROR_MESSAGE);
                        }
                        // 1 means the ticket was already registered, so estado turns red and reads
                        // "Boleto Registrado".
                        if(registrado==1){
                            
                            jtxt_estado.setForeground(new java.awt.Color(255,0,0));
                            jtxt_estado.setText("Boleto Registrado");
                            
                        }
                        // 0 means a new boarding: the count goes up by one, e.g. 7 becomes 8, and
                        // the total label is refreshed.
                        if(registrado==0){
                            abordados++;
                            jLTotal.setText(""+abordados+" de "+capacidad);
                        }
                    }
                }
                // "[0]" clears old results first, then shows the ticket with the time in red and a
                // past-date reason.
                if(respuesta[1].equals("[0]")){ //NO VALIDO
                        //Fecha Incorrecta
                        limpiar_cajitas();
                        jtxt_nombre.setText(boleto.getNombrePasajero());
                        jtxt_asiento.setText(boleto.getNoAsiento());                
                        jtxt_corrida.setText(boleto.getClaveCorrida());
                        jtxt_hora.setForeground(new java.awt.Color(255,0,0));
                        jtxt_hora.setFont(new java.awt.Font(null,1,24));
                        jtxt_hora.setText(respuesta[0]);
                        colorTipo();
                        jtxt_folio_preimpreso.setText(boleto.getFolioPreimpreso());
                        jtxt_folio.setText(boleto.getFolioBoleto());
                        jtxt_servicio.setText(boleto.getServicio());
                        jtxt_estado.setForeground(new java.awt.Color(255,0,0));
                        jtxt_estado.setText("No Válido");
                        jtxt_motivo.setVisible(true);
                        jlbl_motivo.setVisible(true);                        
                        jtxt_motivo.setText("La fecha u hora de la corrida es anterior a la actual.");
                }                    
                // "[2]" shows only the reason and "No Válido"; no ticket details are shown.
                if(respuesta[1].equals("[2]")){ //A ESTE BOLETO YA NO HAY CORRIDA
                        limpiar_cajitas();               
                        jtxt_motivo.setVisible(true);
                        jlbl_motivo.setVisible(true);
                        jtxt_motivo.setText("¡Error! No se halló la corrida");
                        jtxt_estado.setForeground(new java.awt.Color(255,0,0));
                        jtxt_estado.setText("No Válido");
                        }
                // The reason is set before limpiar_cajitas, which hides motivo without emptying
                // it, so the text survives and is shown again below.
                if(respuesta[1].equals("[4]")){ //A ESTE BOLETO YA SE LE HIZO UN CAMBIO DE HORARIO O CANCELACION!
                        jtxt_motivo.setText("¡Error! A este boleto ya se le hizo un Cambio de Horario o Cancelación");
                        limpiar_cajitas();
                        jtxt_nombre.setText(boleto.getNombrePasajero());
                        jtxt_asiento.setText(boleto.getNoAsiento());                
                        jtxt_corrida.setText(boleto.getClaveCorrida());
                        jtxt_hora.setForeground(new java.awt.Color(255,0,0));
                        jtxt_hora.setFont(new java.awt.Font(null,1,24));
                        jtxt_hora.setText(respuesta[0]);
                        colorTipo();
                        jtxt_folio_preimpreso.setText(boleto.getFolioPreimpreso());
                        jtxt_folio.setText(boleto.getFolioBoleto());
                        jtxt_servicio.setText(boleto.getServicio());
                        jtxt_estado.setForeground(new java.awt.Color(255,0,0));
                        jtxt_estado.setText("No Válido");                
                        jtxt_motivo.setVisible(true);
                        jlbl_motivo.setVisible(true);                     
                        // After "[4]" the folio and reference inputs are cleared and focus moves
                        // to the folio input.
                        jntxt_folio_p.setText("");
                        jtxt_referencia.setText("");    
                        jntxt_folio_p.requestFocus();
                }    
                // "[3]" overwrites the fields without clearing first, then shows a reason saying
                // the ticket is for another corrida.
                if(respuesta[1].equals("[3]")){ //POSTERIOR
                        jtxt_nombre.setText(boleto.getNombrePasajero());
                        jtxt_asiento.setText(boleto.getNoAsiento());                
                        jtxt_corrida.setText(boleto.getClaveCorrida());
                        jtxt_hora.setForeground(new java.awt.Color(255,0,0));
                        jtxt_hora.setFont(new java.awt.Font(null,1,24));
                        jtxt_hora.setText(respuesta[0]);
                        colorTipo();
                        jtxt_folio_preimpreso.setText(boleto.getFolioPreimpreso());
                        jtxt_folio.setText(boleto.getFolioBoleto());
                        jtxt_servicio.setText(boleto.getServicio());
                        jtxt_estado.setForeground(new java.awt.Color(255,0,0));
                        jtxt_estado.setText("No Válido");
                        jtxt_motivo.setVisible(true);
                        jlbl_motivo.setVisible(true);
                        jtxt_motivo.setText("La Fecha u Hora del Boleto no es de la corrida actual.");                                    
                }
            }else{
                // No ticket found: the inputs are re-enabled and cleared, and focus goes back to
                // the barcode field.
                JOptionPane.showMessageDialog(this,"¡Error! Ese boleto no Existe(3)", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);
                jtxt_codigo.setEditable(true);
                jntxt_folio_p.setEditable(true);
                jtxt_referencia.setEditable(true);
                jntxt_folio_p.setText("");
                jCmbOrigenCompra.setEnabled(true);
                jtxt_referencia.setText("");        
                jtxt_codigo.setText("");
                jtxt_codigo.setBackground(new java.awt.Color(192,190,207));
                jtxt_codigo.requestFocus();                    
            }
            }catch (Exception e){
                // Any exception in the lookup or validation, for example a null caja, shows a
                // generic error and marks estado "No Válido".
                JOptionPane.showMessageDialog(this,"Codigo de Barras No Válido", "TMS - Validar Codigo Barras", JOptionPane.ERROR_MESSAGE);
                System.out.println("Error!!!!!");
                e.printStackTrace();
                jtxt_estado.setForeground(new java.awt.Color(255,0,0));
                jtxt_estado.setText("No Válido");                
            }  
        // Consulta locks the barcode field until Esc starts another search; Abordaje clears the
        // inputs and refocuses at once for the next scan.
        if(jmodoConsulta.isSelected()){
            jlbl_barraEstado.setText("<html>  <font color=FF0000> ESC </font> Iniciar Otra Consulta ");
            jtxt_codigo.setEditable(false);
        }else{
            jtxt_codigo.setText(""); 
            jntxt_folio_p.setText("");
            jtxt_referencia.setText("");        
            selectCiudadOrigen();
            jtxt_codigo.requestFocus(); 
        }
        System.out.println("Termina BuscarBoleto()");
    }
    
    /**
     * boleto must be set. An unknown operation code shows an empty operation field. An unknown
     * passenger type leaves the type text and colour swatch unchanged.
     */
    public void colorTipo()
    {
        // Maps the operation code VT, CN or HO to text; any other code leaves the operation field
        // empty.
        String tipo = null;
        if(boleto.getTipoOperacion().equals("VT"))
            tipo = "Venta";
        if(boleto.getTipoOperacion().equals("CN"))
            tipo = "Cancelación";
        if(boleto.getTipoOperacion().equals("HO"))
            tipo = "Cambio de Horario";

        jtxt_operacion.setText(tipo);
            
        // Each passenger code sets a label and a swatch colour; the first matching branch wins.
        if(boleto.getTipoPasajero().equals("A"))
        {
            jtxt_tipopasajero.setText("Adulto");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(0,0,0));
        }else if(boleto.getTipoPasajero().equals("M"))
        {
            jtxt_tipopasajero.setText("Niño");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(255,255,255));
        }else if(boleto.getTipoPasajero().equals("E"))
        {
            jtxt_tipopasajero.setText("Estudiante");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(0,0,255));
        }else if(boleto.getTipoPasajero().equals("S"))
        {
            jtxt_tipopasajero.setText("INSEN");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(255,255,0));
        }else if(boleto.getTipoPasajero().equals("P"))
        {
            jtxt_tipopasajero.setText("Maestro");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(155,155,164));
        }else if(boleto.getTipoPasajero().equals("U"))
        {
            jtxt_tipopasajero.setText("Estudiante SMA");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(128,0,255));
        }else if(boleto.getTipoPasajero().equals("V"))
        {
            jtxt_tipopasajero.setText("Menor Volaris");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(243,136,255));
        }else if(boleto.getTipoPasajero().equals("C"))
        {
        	jtxt_tipopasajero.setText("Especial");
            jlbl_colorTipo.setOpaque(true);
            jlbl_colorTipo.setBackground(new java.awt.Color(255, 0, 0));
        }
    }
    
    public void centrarDialogo()
    {
            // Centres the frame on the screen, clamping its size to the screen first. Example:
            // screen 1280x1024 and frame 800x600 place it at (240,212); a frame larger than the
            // screen lands at 0 on that axis.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension frameSize = getSize();
            if (frameSize.height > screenSize.height) {
                    frameSize.height = screenSize.height;
            }
            if (frameSize.width > screenSize.width) {
                    frameSize.width = screenSize.width;
            }
            setLocation((screenSize.width - frameSize.width) / 2,
                            (screenSize.height - frameSize.height) / 2);
    }
    /**
     * Starts the Enter search on a SwingWorker. The worker is built first and started only when no
     * other work is running.
     */
    public void buscarB()
    {
            // Busca el boleto en segundo plano mostrando la barra de progreso
            SwingWorker worker = new SwingWorker() {
                @Override
                public Object construct() {
                    // doWork wraps buscarBoleto and turns any escaping exception into
                    // "Interrupted".
                    return JIF_ValidarCodigoBarras.this.doWork();
                }
                @Override
                public void finished() {
                    System.out.println("Finished!!");
                    // finished hides the progress pair and clears enproceso; this is the only
                    // place the Enter search releases the guard.
                    etiqueta.setVisible(false);
                    progressBar.setVisible(false);
                    enproceso=false;
                }
            };
            // A second Enter during a running search leaves this worker unstarted.
            if(enproceso){
                return;
            }
            // Set before start, so keys that arrive before finished is called are ignored by
            // evento.
            enproceso=true;
            worker.start();
    }
}
