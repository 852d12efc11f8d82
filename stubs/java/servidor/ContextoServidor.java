/*
 * STAND-IN for the application server's JNDI naming service, which can't be had here.
 * jndi.properties names this class as the initial context factory. Its context answers the
 * remote session (solicitud.TMSSesionCodBarRemote) and the DataSource TMS_DB.
 */
package servidor;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.spi.InitialContextFactory;

import solicitud.TMSSesionCodBarRemote;

public class ContextoServidor extends InitialContext implements InitialContextFactory {

    public ContextoServidor() throws NamingException {
        super(true);
    }

    @Override
    public Context getInitialContext(Hashtable<?, ?> entorno) throws NamingException {
        return new ContextoServidor();
    }

    @Override
    public Object lookup(String nombre) throws NamingException {
        if (nombre.equals("TMS_DB")) {
            return SesionCodBarServidor.BASE_DATOS;
        }
        if (nombre.equals(TMSSesionCodBarRemote.class.getName())) {
            return new SesionCodBarServidor();
        }
        throw new NameNotFoundException(nombre);
    }
}
