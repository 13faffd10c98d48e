package org.syverix.mailAccessObject;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.mail.EmailConstants;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.MaoException;
import org.syverix.essential.Log;
import org.syverix.essential.StringFast;

/**
 * <p>
 * El <tt>Mao</tt> - Mail Access Object.
 * </p>
 * 
 * <p>
 * Este <tt>MAO</tt> pertenece a la categoría de objeto de acceso a los datos, que proporcionará una interfaz para el
 * protocolo smtp es decir, se podrá enviar correos a cualquier destino, pero de <strong>forma única</strong>. 
 * La entrada de este objeto es un <code>String</code> (host) y un <code>String</code> (smtp). Todos los demás
 * métodos implementados de este objeto contienen siempre DeclareException en su firma.
 * Aporto el ejemplo para que quede más claro.
 * 
 * <pre class="ejemplo prettyprint lang-java"> 
 Mao mao= new Mao("smtp.correo.example","465");
 mao.autentificar("origen", "clave");
 mao.enviar("destino0@correo.example;destino1@correo.example", "Asunto del correo", "Mensaje del mensaje");
 * </pre> 
 * </p>
 *
 */
public class Mao{

	/**
	 * La instancia para hacer el envío de correo.
	 */
	private final HtmlEmail email = new HtmlEmail();

	/**
	 * El <code>constructor</code> (inicializador) de este <tt>MAO</tt>.
	 * @param servidor el servidor smtp.
	 * @param smtp el puerto de smtp.
	 */
	public Mao(String servidor, String smtp){
		// The host is passed as given. A port that is not a whole number makes Integer.parseInt
		// throw NumberFormatException, which is not wrapped in DeclareException.
		this.email.setHostName(servidor);
		this.email.setSmtpPort(Integer.parseInt(smtp));
	}

	/**
	 * Este método autentica el mao, podría ser su <code>constructor</code>. 
	 * @param origen es el nombre del usuario.
	 * @param clave es la clave.
	 */
	public final void autentificar(String origen, String clave) throws DeclareException {

		try {
			// The user name is also used as the From address, so it must be a valid e-mail
			// address. An invalid one makes setFrom throw, and this is reported as MaoException.
			this.email.setAuthentication(origen, clave);
			this.email.setFrom(origen);
		} catch (EmailException e) {
			throw new MaoException(e, "La autentificación a fallado porque el origen ? o la clave son incorrectos.", origen);
		}
	}

	/**
	 * Este método envía varios correos de forma única.
	 * @param destino es la lista de los destinatarios separados por ';' o ','.
	 * @param asunto es el asunto del mensaje.
	 * @param cuerpo es el cuerpo.
	 * @return true si se ha podido enviar el correo, false en caso contrario.
	 */
	public final boolean enviar(String destino, String asunto, String cuerpo) throws DeclareException {

		this.email.setCharset(EmailConstants.UTF_8);

		StringFast destinoStringFast = new StringFast(destino);

		// An empty destination, subject or body makes the method return false without sending or
		// throwing.
		if(destinoStringFast.esVacio()){
			return false;
		}

		StringFast asuntoStringFast = new StringFast(asunto);

		if(asuntoStringFast.esVacio()){
			return false;
		}

		StringFast cuerpoStringFast = new StringFast(cuerpo);

		if(cuerpoStringFast.esVacio()){
			return false;
		}

		String[] listaRecipiente = this.refinarDestino(destino);

		// If every address fails validation there is nothing to send, so it returns false instead
		// of contacting the server.
		if(listaRecipiente.length == 0){
			return false;
		}

		this.email.setSubject(asunto);

		this.enviarProceso(destino, cuerpo);		

		return true;

	}

	/**
	 * Este método refina el destino.
	 * @param destino es la lista de los correos.
	 * @return la lista limpia y normalizada.
	 */
	private String[] refinarDestino(String destino) throws DeclareException {

		ArrayList<String> recipientes= new ArrayList<String>();

		String destinoNormalizado= destino.replace(",", ";").replace("\n", "").replace(" ", "");

		String[] listaCorreo= destinoNormalizado.split(";");

		for(String correo: listaCorreo){

			if(this.validarCorreo(correo)){
				recipientes.add(correo);
			}else{
				Log.error("El correo ? ha sido omitido por ser erroneo.", correo);
			}	
		}

		return recipientes.toArray(new String[recipientes.size()]);
	}

	/**
	 * Verifica el formato de un e-mail.
	 * 
	 * @param correo es el e-mail que se quiere validar.
	 * @return un true si el correo es correcto o false lo contrario.
	 */
	private boolean validarCorreo(String correo) {
		Pattern patron = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");

		Matcher detector = patron.matcher(correo);

		return detector.matches();

	}

	/**
	 * Este método es el proceso de envío.
	 * @param destino es el destino.
	 * @param cuerpo es el cuerpo del mensaje.
	 */
	private void enviarProceso(String destino, String cuerpo) throws DeclareException {
		try {
			this.email.setHtmlMsg(this.refinarCuerpo(cuerpo));
			// Recipients go in Bcc, so none of them sees the other addresses.
			this.email.addBcc(this.refinarDestino(destino));
			this.email.send();
		} catch (EmailException e) {
			throw new MaoException(e,"No se ha podido enviar el correo por existir un error en los destinos ?. ", destino);
		}
	}	

	/**
	 * Este método refina y prepara el cuerpo de un mensaje.
	 * @param cuerpo es el cuerpo sin refinar.
	 * @return el cuerpo refinado.
	 */
	private String refinarCuerpo(String cuerpo) throws DeclareException {
		StringFast mensaje= new StringFast(cuerpo);
		return mensaje.transformarTextoAHtml().aString();
	}

}
