package org.syverix.xmlAccessObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.XaoException;
import org.syverix.essential.Declare;
import org.syverix.essential.Figure;
import org.syverix.essential.Sentence;
import org.syverix.essential.StringFast;
import org.syverix.visualizationAccessObject.Vao;
import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.jdom.xpath.XPath;

/**XmlAccessObject es un diccionario que te permite trabajar facilmente con los xml,
 * haciendo facilmente las busquedas, añadir o borrar nodos o atributos del xml.
 * <p>
 * El xml puede utilizar cualquier codificación de caracteres. 
 * </p>
 * <p>
 * No se permite código dentro de ninguna etiqueta, solo se permite dentro del texto.
 * </p>
 * <p>
 * El código no puede entrar dentro del xml como código, por ello, dentro del texto cada etiqueta se
 * transformará en texto intercambiable al entrar y pasará a código al salir.
 * </p>
 * 
 * @see org.syverix.xmlAccessObject.Xao*/
public final class Xao{
   /**Genera una palabra aleatoria en mayúsculas.*/
   private final String aleatorio=new StringFast().textoAleatorioEnMayusculas(Application.LONGITUD_ALEATORIO).aString();
   /**La etiqueta inicial usada para introducir el código.*/
   private final String etiquetaAleatoriaInicio=new StringFast("<",aleatorio,">").aString();
   /**La etiqueta final usada para introducir el código.*/
   private final String etiquetaAleatoriaFinal=new StringFast("</",aleatorio,">").aString();
   /**El patrón para quitar el código del xml.*/
   private final String patronParaExcluirCodigo=generarPatronParaExcluirCodigo();
   /**El patrón para poner el código en el xml.*/
   private final String patronParaIncluirCodigo=generarPatronParaIncluirCodigo();
   /**El patrón para quitar el código que puede haber en el texto del xml.*/
   private final String patronParaExcluirCodigoEnTexto=">[^>]*<";
   /**El patrón para detectar si el hijo es una etiqueta especial con el código.*/
   private final String patronParaHijoCodigo=new StringFast("<",aleatorio,">[0-9]+</",aleatorio,">").aString();
   /**La lista que se recorrerá para quitar el texto y poner el código al xml.*/
   private final ArrayList<String> listaCodigo=new ArrayList<String>();
   /**Cabecera usada en todos los xml.*/
   private final String plantillaCabeceraXml="<?xml version=\"1.0\" encoding=??>";
   /**Información sobre la codificación de caracteres que está utilizando el xml.*/
   private final String codificacion;
   /**Documento actual donde se guarda el xml.*/
   private Document documento=null;
   /**Hijo padre del xml.*/
   private Element padre=null;
   /**La lista de los hijos del xml que se irán recorriendo.*/
   private List<?> listaHijo=null;
   /**Número de hijo que se está leyendo.*/
   private int posicionHijo=0;
   /**Hijo que se está leyendo.*/
   private Element hijoActual=null;
   /**La lista de los atributos del hijo principal que se irán recorriendo.*/
   private List<?> listaAtributo=null;
   /**Número atributo del hijo principal que se está leyendo.*/
   private int posicionAtributo=0;
   /**Atributo que se está leyendo.*/
   private Attribute atributoActual=null;
   /**Crea el objeto con el xml pasado como parámetro.
    * <p>
    * La codificación de caracteres será UTF-8.
    * </p>
    * 
    * @param xml es el texto con xml, no debe ser nulo ni vacio.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public Xao(String xml)throws DeclareException{
      // codificacion must be assigned before poner, because both the header and the byte
      // conversion of the xml read it.
      Declare.nulo(xml);
      Declare.vacio(xml);
      codificacion=Application.CODIFICACION;
      poner(xml);
   }
   /**Crea el objeto con el xml pasado como parámetro.
    * <p>
    * La codificación de caracteres será la pasada como parámetro.
    * </p>
    * 
    * @param xml es el texto con xml, no debe ser nulo ni vacio.
    * @param codificacionDeCaracteres es la codificación de caracteres que utilizará el xml, no debe ser nula ni vacia.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.errorAccessObject.XaoException
    * @see org.syverix.xmlAccessObject.Xao*/
   public Xao(String xml,String codificacionDeCaracteres)throws DeclareException{
      // Both arguments are checked before any field is set, so a rejected call never starts
      // parsing.
      Declare.nulo(xml,codificacionDeCaracteres);
      Declare.vacio(xml,codificacionDeCaracteres);
      codificacion=codificacionDeCaracteres;
      poner(xml);
   }

   /**Genera un patrón para descubrir la sección donde debe estar el código <% %> <?php ?>.
    * 
    * @return patrón usado para excluir el código.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String generarPatronParaExcluirCodigo()throws DeclareException{
      // Each alternative is an opening marker, then any run of characters that are neither marker,
      // then a closing marker. Code blocks therefore cannot nest or contain their own markers. The
      // first block found ends at its nearest closing marker.
      StringFast jsp=new StringFast(Application.RESERVADO1,"[^",Application.RESERVADO1,Application.RESERVADO2,"]*",Application.RESERVADO2);
      StringFast orden=new StringFast(Application.RESERVADO3,"[^",Application.RESERVADO3,Application.RESERVADO4,"]*",Application.RESERVADO4);
      StringFast patron=new StringFast("(",jsp.aString(),")|(",orden.aString(),")");
      return patron.aString();
   }
   /**Genera un patrón para descubrir la sección donde está el código numerado.
    * 
    * @return patrón usado para incluir el código.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String generarPatronParaIncluirCodigo()throws DeclareException{
      // Matches a numbered placeholder: the opening marker, the digits of the index into
      // listaCodigo, and the closing marker.
      StringFast patron=new StringFast(Application.RESERVADO5,"[^",Application.RESERVADO5,Application.RESERVADO6,"]*",Application.RESERVADO6);
      return patron.aString();
   }
   /**Crea un objeto xml con el xml pasado como parámetro.
    * 
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private void poner(String xml)throws DeclareException{
      try{ponerProceso(xml);}
      catch(JDOMException|IOException e){
         // The message repeats the header and the code-free text, because that is the exact input
         // the parser rejected.
         throw new XaoException(e,"Error al leer el xml porque la sintaxis es incorrecta, la codificación de caracteres es incorrecta, no tiene una etiqueta raíz o es una etiqueta de código: \n?\n?.",cogerCabecera(),excluirCodigo(xml));
      }
   }
   /**Crea un objeto xml con el xml pasado como parámetro.
    * 
    * @throws IOException significa que hay un problema con la creación del xml.
    * @throws JDOMException significa que hay un problema con la creación del xml.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private void ponerProceso(String xml)throws DeclareException,JDOMException,IOException{
      // A non-validating parser, so no DTD is needed for the input to be read.
      SAXBuilder constructor=new SAXBuilder(false);
      // No se resuelven entidades externas del xml recibido.
      constructor.setFeature("http://xml.org/sax/features/external-general-entities",false);
      constructor.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
      // The header carrying codificacion is always put in front. The input is expected without its
      // own xml declaration, since a second declaration after this one does not parse.
      StringFast buffer=new StringFast(cogerCabecera(),excluirCodigo(xml));
      // The bytes are produced with the same encoding the header declares, so the parser decodes
      // the characters the caller passed in.
      documento=constructor.build(new ByteArrayInputStream(buffer.aString().getBytes(cogerCodificacion())));
      // Every parse replaces documento, so padre, the lists and both cursors must be reset to the
      // new root. Any earlier cursor position is lost.
      reiniciar();
   }
   /**Quita el código y lo pasa a un array dejando su respectivo código numerado.
    * 
    * @param xml texto con xml a quitar el código, no debe ser nulo.
    * @return xml sin código pero dejando su respectivo código numerado.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String excluirCodigo(String xml)throws DeclareException{
      // Code blocks are first turned into reserved markers, so the pattern below can find them
      // without the xml parser seeing them.
      StringFast pagina=new StringFast(preprocesarLineaDeCodigo(xml));
      while(pagina.existePatronSimilar(patronParaExcluirCodigo)){
         StringFast fragmento=pagina.buscarPatronSimilar(patronParaExcluirCodigo);
         // Indices come from the current size of listaCodigo, and the list is only appended to.
         // Placeholders left by earlier calls on this object therefore keep pointing at their own
         // code. Example: after two blocks, the next block is stored at index 2.
         String longitudDeListaCodigo=new Figure(listaCodigo.size()).toString();
         listaCodigo.add(fragmento.aString());
         StringFast sustituto=new StringFast(Application.RESERVADO5,longitudDeListaCodigo,Application.RESERVADO6);
         // replace swaps every occurrence of the fragment. Identical code blocks end up sharing
         // one placeholder and one list entry.
         pagina=new StringFast(pagina.aString().replace(fragmento.aString(),sustituto.aString()));
      }
      // Placeholders in element text still have to become elements. Placeholders inside tags, such
      // as attribute values, stay as markers.
      return excluirCodigoEnTexto(pagina.aString());
   }
   /**Cambia el código {@literal <% %>} y {@literal <? ?>} por caracteres especiales.
    * 
    * @param xml texto con xml que contenga código del lenguaje de programación.
    * @return texto procesado sin código del lenguaje de programación.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String preprocesarLineaDeCodigo(String xml){
      return xml.replace(Application.JSP_INICIO,Application.RESERVADO1).replace(Application.JSP_FINAL,Application.RESERVADO2).replace(Application.ORDEN_INICIO,Application.RESERVADO3).replace(Application.ORDEN_FINAL,Application.RESERVADO4);
   }
   /**Busca las etiquetas que están en el texto y las codifica junto con
    * caracteres diferentes.
    * 
    * @param xml el texto con xml que contiene las etiquetas.
    * @return xml con el código codificado en el texto.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String excluirCodigoEnTexto(String xml)throws DeclareException{
      StringFast pagina=new StringFast(xml);
      // The pattern matches only text between a '>' and the next '<', so markers inside a tag are
      // left untouched.
      for (StringFast fragmento : pagina.buscarTodoPatronSimilar(patronParaExcluirCodigoEnTexto)){
         // In text, each placeholder becomes an element named with this instance's random word. It
         // survives parsing as a child element and can later be recognised by
         // patronParaHijoCodigo.
         String sustituto=fragmento.aString().replace(Application.RESERVADO5,etiquetaAleatoriaInicio).replace(Application.RESERVADO6,etiquetaAleatoriaFinal);
         pagina=new StringFast(pagina.aString().replace(fragmento.aString(),sustituto));
      }
      return pagina.aString();
   }
   /**Genera la cabecera del xml con la codificación de caracteres.
    * 
    * @return etiqueta xml que indica la codificación de caracteres del xml.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String cogerCabecera()throws DeclareException{
      Sentence sentence=new Sentence();
      sentence.incorporar("?");
      // The encoding is written inside double quotes to fill the first ? of the template.
      sentence.incorporarEntreComillaDoble(cogerCodificacion());
      sentence.incorporar("?");
      return sentence.reconstruir(plantillaCabeceraXml);
   }
   /**Coge la información sobre la codificación de caracteres que está utilizando el xml.
    * 
    * @return la codificación de caracteres que está utilizando el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerCodificacion(){
      return codificacion;
   }
   /**Reinicia la información del xml.*/
   public void reiniciar(){
      // The cursors only ever walk the root's direct children and the root's own attributes.
      padre=documento.getRootElement();
      // Both lists are read from the current padre. They have to be read again after any reparse,
      // and reiniciar does that.
      listaHijo=padre.getChildren();
      listaAtributo=padre.getAttributes();
      reiniciarHijo();
      reiniciarAtributo();
   }
   /**Reinicia la información del hijo del xml.*/
   public void reiniciarHijo(){
      posicionHijo=0;
      hijoActual=null;
   }
   /**Reinicia la información sobre los atributos del hijo del xml.*/
   public void reiniciarAtributo(){
      posicionAtributo=0;
      atributoActual=null;
   }
   /**Muestra el xml del hijo elegido.
    * 
    * @param elemento el hijo que se leerá, no debe ser nulo.
    * @return texto con el xml del hijo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String mostrar(Element elemento)throws DeclareException{
      try{return mostrarProceso(elemento);}
      catch(IOException e){
         throw new XaoException(e,"Error al mostrar el xml porque la sintaxis es incorrecta, la codificación de caracteres es incorrecta o no tiene una etiqueta raíz.");
      }
   }
   /**Muestra el xml del hijo elegido.
    * 
    * @param elemento el hijo que se leerá, no debe ser nulo.
    * @return texto con el xml del hijo.
    * @throws IOException significa que hay un problema al mostrar el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String mostrarProceso(Element elemento)throws IOException{
      // Pretty format fixes the layout of every string this class hands out. cogerRaizInicial and
      // esIgualA depend on that layout.
      Format formato=Format.getPrettyFormat();
      formato.setEncoding(cogerCodificacion());
      XMLOutputter buffer=new XMLOutputter(formato);
      ByteArrayOutputStream flujo=new ByteArrayOutputStream();
      buffer.output(elemento,flujo);
      // Decoding with the same encoding used by the outputter gives back the characters that were
      // written.
      return flujo.toString(cogerCodificacion());
   }
   /**Coge el nombre del hijo padre.
    * 
    * @return el nombre del hijo padre de la etiqueta raíz del xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerNombreDelPadre(){
      return padre.getName();
   }
   /**Cambia el nombre de la etiqueta padre del xml.
    * 
    * @param nombre el nuevo nombre de la etiqueta padre.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @see org.syverix.xmlAccessObject.Xao*/
   public void ponerNombreDelPadre(String nombre)throws DeclareException{
      Declare.nulo(nombre);
      Declare.vacio(nombre);
      padre.setName(nombre);
   }
   /**Coge el hijo padre.
    * 
    * @return el texto con el hijo padre del xml.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerPadre()throws DeclareException{
      String xmlPadre=mostrar(padre);
      // The printed xml still holds random-tag elements and markers, and they must be turned back
      // into the stored code before returning.
      String xmlPadreConCodigo=incluirCodigo(xmlPadre);
      return xmlPadreConCodigo;
   }
   /**Incluye el código guardado en el array en lugar de su respectivo código numerado.
    * 
    * @param xml es el texto con xml al cual incluir el código, no debe ser nulo.
    * @return xml con el código incluido.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String incluirCodigo(String xml)throws DeclareException{
      // Random tags go back to markers first, so that a single pattern finds placeholders from
      // both text and attributes.
      StringFast pagina=new StringFast(incluirCodigoEnTexto(xml));
      while(pagina.existePatronSimilar(patronParaIncluirCodigo)){
         StringFast fragmento=pagina.buscarPatronSimilar(patronParaIncluirCodigo);
         // The digits between the markers are the index that excluirCodigo assigned in
         // listaCodigo.
         int posicion=new StringFast(fragmento.aString().replace(Application.RESERVADO5,"").replace(Application.RESERVADO6,"")).aInteger();
         String codigo=listaCodigo.get(posicion);
         // The stored code still uses the reserved markers from preprocesarLineaDeCodigo. This
         // turns it back into the original delimiters.
         String sustituto=despreprocesarLineaDeCodigo(codigo);
         pagina=new StringFast(pagina.aString().replace(fragmento.aString(),sustituto));
      }
      return pagina.aString();
   }
   /**Restaura el código que está en el texto del xml.
    * 
    * @param xml texto con xml que contiene las etiquetas aleatorias.
    * @return xml sin código codificado en el texto.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String incluirCodigoEnTexto(String xml){
      return xml.replace(etiquetaAleatoriaInicio,Application.RESERVADO5).replace(etiquetaAleatoriaFinal,Application.RESERVADO6);
   }
   /**Cambia los caracteres especiales por el código {@literal <% %>} y {@literal <? ?>}.
    * 
    * @param xml no debe ser nulo, es el xml en el cual se sustituirán los caracteres especiales.
    * @return texto con el código real.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String despreprocesarLineaDeCodigo(String xml){
      return xml.replace(Application.RESERVADO1,Application.JSP_INICIO).replace(Application.RESERVADO2,Application.JSP_FINAL).replace(Application.RESERVADO3,Application.ORDEN_INICIO).replace(Application.RESERVADO4,Application.ORDEN_FINAL);
   }
   /**Comprueba si existe algún hijo.
    * 
    * @return {@code true} si existe algún hijo.*/
   public boolean existeAlgunHijo(){
      if(cantidadHijo()>0)return true;
      return false;
   }
   /**Cuenta la cantidad de hijos del hijo padre.
    * 
    * @return el número de hijos que tiene el hijo padre.
    * @see org.syverix.xmlAccessObject.Xao*/
   public int cantidadHijo(){
      return listaHijo.size();
   }
   /**Cambia el hijo actual del posicionamiento general.
    * 
    * @return {@code false} si se han sobrepasado los límites,
    * esto sucede cuando ya se ha recorrido toda la lista de hijos.*/
   public boolean siguienteHijo(){
      // Works like an iterator: the first call selects child 0. Once the list is exhausted,
      // hijoActual becomes null and every later call returns false until reiniciarHijo.
      if(posicionHijo<cantidadHijo()){
         // The cast assumes getChildren returns only elements. Text and other content are not in
         // this list.
         hijoActual=(Element)listaHijo.get(posicionHijo);
         posicionHijo++;
         return true;
      }
      else{
         hijoActual=null;
         return false;
      }
   }
   /**Comprueba si es el hijo es código codificado en el xml.
    * 
    * @return {@code true} si el hijo es código.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean esCodigoElHijoActual()throws DeclareException{
      // Calling this before siguienteHijo, or after it returned false, throws with the whole
      // parent xml in the message.
      Declare.noExcepcionSi(existeHijoActual(),"No existe hijo porque se han sobrepasado los límites del xml ?",cogerPadre());
      // The output is not passed through incluirCodigo, so the random tag that marks a code child
      // is still visible to the pattern.
      StringFast hijo=new StringFast(mostrar(hijoActual));
      return hijo.existePatronSimilar(patronParaHijoCodigo);
   }
   /**Busca el texto del hijo actual.
    * 
    * @return el hijo actual.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerHijoActual()throws DeclareException{
      Declare.noExcepcionSi(existeHijoActual(),"No existe hijo porque se han sobrepasado los límites del xml ?",cogerPadre());
      // The child is printed through padre's encoding and gets its code restored, just like
      // cogerPadre.
      String xmlHijo=mostrar(hijoActual);
      String xmlHijoConCodigo=incluirCodigo(xmlHijo);
      return xmlHijoConCodigo;
   }
   /**Comprueba si existe el hijo actual.
    * 
    * @return {@code true} si existe el hijo actual,
    * esto puede falla cuando se ha llegado a sobrepasar
    * los límites del xml.*/
   public boolean existeHijoActual(){
      if(hijoActual!=null)return true;
      return false;
   }
   /**Comprueba si existe el hijo en el hijo padre del xml.
    * <p>
    * Solo funciona con las etiquetas hijos del padre.
    * </p>
    * 
    * @param nombreHijo el nombre del hijo que hay que buscar, no es un ruta xpath.
    * @return {@code true} si existe el hijo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean existeHijo(String nombreHijo)throws DeclareException{
      Declare.nulo(nombreHijo);
      Declare.vacio(nombreHijo);
      // getChild only looks at direct children of padre and matches by local name without a
      // namespace. The first match is enough.
      if(padre.getChild(nombreHijo)!=null)return true;
      return false;
   }
   /**Comprueba si el hijo padre tiene algún atributo.
    * 
    * @return {@code true} si el hijo padre tiene algún atributo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean existeAlgunAtributo(){
      if(cantidadAtributo()>0)return true;
      return false;
   }
   /**Cuenta la cantidad de atributos del hijo padre.
    * 
    * @return el número de atributos que tiene el hijo padre.
    * @see org.syverix.xmlAccessObject.Xao*/
   public int cantidadAtributo(){
      return listaAtributo.size();
   }
   /**Cambia el atributo actual al siguiente de la etiqueta principal del hijo padre.
    * 
    * @return {@code false} si se han sobrepasado los límites,
    * esto sucede cuando ya se ha recorrido toda la lista de atributos.*/
   public boolean siguienteAtributo(){
      if(posicionAtributo<cantidadAtributo()){
         // The cursor runs over the attributes of padre only, never over those of the children.
         atributoActual=(Attribute)listaAtributo.get(posicionAtributo);
         posicionAtributo++;
         return true;
      }
      else{
         atributoActual=null;
         return false;
      }
   }
   /**Coge el atributo actual en medio de la etiqueta principal del hijo padre.
    * 
    * @return el nombre del atributo actual.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerAtributoActual()throws DeclareException{
      // The message shows the parent's opening tag with its attributes, which is all the attribute
      // cursor can see.
      Declare.noExcepcionSi(existeAtributoActual(),"No existe atributo porque se han sobrepasado los límites del xml ?",cogerRaizInicial());
      return atributoActual.getName();
   }
   /**Coge el valor del atributo.
    * 
    * @param atributo el atributo donde se buscará el valor, no debe ser nulo ni vacio.
    * @return el valor del atributo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerValorAtributo(String atributo)throws DeclareException{
      Declare.nulo(atributo);
      Declare.vacio(atributo);
      Declare.noExcepcionSi(existeAtributo(atributo),"No existe el atributo solicitado ? del xml ?",atributo,cogerRaizInicial());
      // An empty attribute value still passes the check above, because existeAtributo only rejects
      // null.
      StringFast valor=new StringFast(padre.getAttributeValue(atributo));
      // The order, html conversion first and then code restored, is the reverse of ponerAtributo.
      // A value written there reads back the same way.
      String valorConHtml=valor.transformarTextoAHtml().aString();
      String valorConHtmlYConCodigo=incluirCodigo(valorConHtml);
      return valorConHtmlYConCodigo;
   }
   /**Borra un atributo de la etiqueta principal del hijo.
    * 
    * @param atributo el atributo a borrar, no debe ser nulo ni vacio.
    * @return {@code false} si no se borró el atributo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean borrarAtributo(String atributo)throws DeclareException{
      Declare.nulo(atributo);
      Declare.vacio(atributo);
      // Returns false when padre has no attribute with that name. Nothing else changes.
      return padre.removeAttribute(atributo);
   }
   /**Cambia el valor del atributo, si no existe el atributo lo crea dentro de la etiqueta
    * principal del hijo.
    * <p>
    * El valor es el texto que debe entrar a dentro, si no tienes que incluir el código
    * utiliza solo el texto.
    * </p>
    * 
    * @param atributo el nombre del atributo a modificar, no debe ser nulo ni vacio.
    * @param valor el nuevo valor que tendrá el atributo, no debe ser nulo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @see org.syverix.xmlAccessObject.Xao*/
   public void ponerAtributo(String atributo,String valor)throws DeclareException{
      Declare.nulo(atributo,valor);
      Declare.vacio(atributo);
      // Code is pulled out before the html conversion, so the conversion never touches code
      // blocks. Inside an attribute the placeholder stays as the reserved markers, not as a random
      // tag.
      StringFast valorSinCodigo=new StringFast(excluirCodigo(valor));
      String valorSinHtmlYSinCodigo=valorSinCodigo.transformarHtmlATexto().aString();
      padre.setAttribute(atributo,valorSinHtmlYSinCodigo);
   }
   /**Comprueba si existe el atributo actual.
    * 
    * @return {@code true} si existe el atributo actual
    * esto puede falla cuando se ha llegado a sobrepasar
    * los límites del xml.*/
   public boolean existeAtributoActual(){
      if(atributoActual!=null)return true;
      return false;
   }
   /**Comprueba si existe el atributo dentro de la etiqueta principal del hijo.
    * 
    * @param atributo el atributo a buscar, no debe ser nulo ni vacio.
    * @return {@code true} si existe el atributo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean existeAtributo(String atributo)throws DeclareException{
      Declare.nulo(atributo);
      Declare.vacio(atributo);
      // An attribute with an empty value counts as existing, because only null means absent.
      if(padre.getAttributeValue(atributo)!=null)return true;
      return false;
   }
   /**Mira si hay algún texto dentro del hijo padre.
    * 
    * @return {@code true} si hay algún texto dentro del hijo padre.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean existeAlgunTexto()throws DeclareException{
      // getText covers only padre's direct text, not the text of its children.
      StringFast parrafo=new StringFast(padre.getText());
      return parrafo.esNoVacio();
   }
   /**Coge el texto del hijo padre, o sea
    * el texto que hay entre el principio y final del hijo padre.
    * 
    * @return el texto del padre con el código.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerTexto()throws DeclareException{
      // Only the direct text of padre is read here. Text inside the children is left out.
      StringFast parrafo=new StringFast(padre.getText());
      String parrafoConHtml=parrafo.transformarTextoAHtml().aString();
      String parrafoConHtmlYConCodigo=incluirCodigo(parrafoConHtml);
      return parrafoConHtmlYConCodigo;
   }
   /**Pone el texto dentro del hijo padre, detrás de su descendencia,
    * sustituyendo el texto anterior.
    * 
    * @param texto el texto a incluir dentro del hijo padre, no debe ser nulo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public void ponerTexto(String texto)throws DeclareException{
      Declare.nulo(texto);
      // Code is pulled out first, so the html conversion cannot alter it.
      StringFast parrafoSinCodigo=new StringFast(excluirCodigo(texto));
      String parrafoSinHtmlYSinCodigo=parrafoSinCodigo.transformarHtmlATexto().aString();
      // The whole root is rebuilt as a string: opening tag with its attributes, the current
      // children, the new text after all of them, and the closing tag. Any earlier text of padre
      // is dropped.
      StringFast xml=new StringFast(cogerRaizInicial(),cogerDescendencia(),parrafoSinHtmlYSinCodigo,cogerRaizFinal());
      // Reparsing creates a new document, so every cursor is reset and any Element taken from the
      // old tree no longer belongs to this object.
      poner(xml.aString());
   }
   /**Coge la etiqueta inicial del padre del xml, sin contenido
    * ni etiqueta final.
    * 
    * @return el texto con la etiqueta inicial del padre.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String cogerRaizInicial()throws DeclareException{
      // Works on a separate copy, so emptying it never touches this object. The copy gets the
      // code-restored xml and keeps its own code list.
      Xao xao=new Xao(cogerPadre());
      xao.borrarDescendencia();
      // A pretty-printed empty element is written as "<name attributes />". The next line relies
      // on that layout.
      String xml=xao.cogerPadre();
      // Quita el final " />" de la etiqueta vacía.
      String etiqueta=xml.substring(0,xml.length()-3);
      // Example: "<a x=\"1\" />" loses its last three characters and becomes "<a x=\"1\">".
      StringFast raizInicial=new StringFast(etiqueta,">");
      return raizInicial.aString();
   }
   /**Coge la descendencia del xml, o sea
    * todos los hijos del padre.
    * 
    * @return el texto con la descendencia del xml.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String cogerDescendencia()throws DeclareException{
      StringFast descendencia=new StringFast();
      // The copy is parsed from code-restored xml, so each child it returns also carries its code
      // and can be parsed again by poner.
      Xao xao=new Xao(cogerPadre());
      while(xao.siguienteHijo()){
         descendencia.incorporar(xao.cogerHijoActual());
      }
      return descendencia.aString();
   }
   /**Coge la etiqueta principal del hijo padre, pero
    * solo se coge la etiqueta final cerrada, o sea
    * {@code </texto>}.
    * 
    * @return el texto con la etiqueta cerrada final.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String cogerRaizFinal()throws DeclareException{
      // Only the name is used. Namespace prefixes are not written.
      StringFast raizFinal=new StringFast("</",cogerNombreDelPadre(),">");
      return raizFinal.aString();
   }
   /**Borra todo el contenido del padre.*/
   public void borrarDescendencia(){
      // Only the child cursor is reset. The attribute cursor keeps its position.
      reiniciarHijo();
      // In JDOM, setText replaces all the content of padre, children and text alike. Attributes
      // stay.
      padre.setText("");
   }
   /**Incluye un hijo de primero antes de todos los demás.
    * <p>
    * El xml no puede tener código.
    * </p>
    * 
    * @param xmlHijo el xml del hijo a incluir, no debe ser nulo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public void incorporarHijoAlPrincipio(String xmlHijo)throws DeclareException{
      // Position 0 always passes the bounds check, even when padre has no children.
      incorporarHijo(xmlHijo,0);
   }
   /**Incluye un hijo de ultimo despues de todos los demás.
    * <p>
    * El xml no puede tener código.
    * </p>
    * 
    * @param xmlHijo el xml del hijo a incluir, no debe ser nulo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @see org.syverix.xmlAccessObject.Xao*/
   public void incorporarHijoAlFinal(String xmlHijo)throws DeclareException{
      // A position equal to the number of children puts the new child after all of them.
      incorporarHijo(xmlHijo,cantidadHijo());
   }
   /**Incluye un hijo en la posición indicada.
    * <p>
    * El xml no puede tener código.
    * </p>
    * 
    * @param xmlHijo el xml del hijo a incluir, no debe ser nulo.
    * @param posicion en el número de orden del hijo a incluir, no debe ser negativo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro con un número negativo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public void incorporarHijo(String xmlHijo,int posicion)throws DeclareException{
      Declare.nulo(xmlHijo);
      Declare.negativo(posicion);
      // The new child can go at most right after the last child. A larger position would never be
      // reached by the loop below, and the child would be lost.
      Declare.excepcionSi(posicion>cantidadHijo(),"La posicion ? supera los límites del xml.",new Figure(posicion).toString());
      // Works on a copy, so the cursor used to rebuild the children does not move this object's
      // cursor.
      Xao xao=new Xao(cogerPadre());
      StringFast descendencia=new StringFast();
      // The loop runs one more time than there are children, so exactly one step writes the new
      // child. Example: with children A and B and posicion 1, the result is A, new, B.
      for(int i=0;i<=xao.cantidadHijo();i++){
         if(i==posicion){
            descendencia.incorporar(xmlHijo);
         }
         else{
            xao.siguienteHijo();
            descendencia.incorporar(xao.cogerHijoActual());
         }
      }
      // The child string goes in as it is, without excluirCodigo. That is why code is not allowed
      // in it.
      ponerDescendencia(descendencia.aString());
   }
   /**Sustituye la antigua descendencia por la descendencia pasada como parámetro.
    * 
    * @param descendencia es la nueva descendencia que tendrá el padre, no debe ser nulo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private void ponerDescendencia(String descendencia)throws DeclareException{
      // The current text is read back with its code and html restored, then reversed by the same
      // steps ponerTexto uses, so the existing text survives the rebuild.
      StringFast parrafoSinCodigo=new StringFast(excluirCodigo(cogerTexto()));
      String parrafoSinHtmlYSinCodigo=parrafoSinCodigo.transformarHtmlATexto().aString();
      StringFast xml=new StringFast(cogerRaizInicial(),descendencia,parrafoSinHtmlYSinCodigo,cogerRaizFinal());
      // The rebuild reparses the document, so both cursors are reset after any insertion.
      poner(xml.aString());
   }
   /**Comprueba si es identico el xml pasado como parámetro.
    * 
    * @param xml no debe ser nulo, el texto con el xml que se comparará con el xml del objeto.
    * @return {@code true} si es identico el xml pasado como parámetro.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean esIgualA(String xml)throws DeclareException{
      Declare.nulo(xml);
      // The comparison is against cogerPadre output, which is pretty-printed and has its code
      // restored. Only padre is compared, not the declaration.
      StringFast xmlLocal=new StringFast(cogerPadre());
      return xmlLocal.esIgualA(xml);
   }
   /**Genera el formulario en html del xml.
    * 
    * @return formulario completo en html.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String aForm()throws DeclareException{
      // A copy is used so that walking the attributes leaves this object's attribute cursor where
      // it was.
      Xao xao=new Xao(cogerPadre());
      Vao vao=new Vao();
      StringFast formulario=new StringFast();
      // The form starts with a title taken from the root's name, followed by one field per root
      // attribute.
      formulario.incorporar(vao.tituloSimple(xao.cogerNombreDelPadre()));
      while(xao.siguienteAtributo()){
         String nombre=xao.cogerAtributoActual();
         String valor=xao.cogerValorAtributo(nombre);
         StringFast valorConCodigo=new StringFast(incluirCodigo(valor));
         // The conversion undoes the html applied by cogerValorAtributo, so each field holds plain
         // text with the code in place.
         String valorConCodigoTexto=valorConCodigo.transformarHtmlATexto().aString();
         formulario.incorporar(vao.campoSimple(nombre,valorConCodigoTexto));
      }
      return formulario.aString();
   }
   /**Coge el xml del primer hijo que coincide con la ruta xpath.
    * 
    * @param direccion la ruta para encontrar el xml correcto, no debe ser nula ni vacia. 
    * @return el xml del hijo deseado.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo o que no existe el hijo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerHijoConRuta(String direccion)throws DeclareException{
      Declare.nulo(direccion);
      Declare.vacio(direccion);
      // Only syntax errors in the path become XaoException. A path with no match throws from the
      // null check further on.
      try{return cogerHijoConRutaProceso(direccion);}
      catch(JDOMException e){throw new XaoException(e,"La direccion xpath no es correcta ?.",direccion);}
   }
   /**Coge el xml del primer hijo que coincide con la ruta xpath.
    * 
    * @param direccion la ruta para encontrar el xml correcto, no debe ser nula ni vacia. 
    * @return el xml del hijo deseado.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo o que no existe el hijo.
    * @throws JDOMException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private String cogerHijoConRutaProceso(String direccion)throws DeclareException,JDOMException{
      // Only the first match is used. A match that is not an element, such as an attribute or a
      // text node, fails this cast with ClassCastException.
      Element elemento=(Element)XPath.selectSingleNode(documento,direccion);
      // No match means null here, which turns into the NullPointerException described in the
      // Javadoc.
      Declare.nulo(elemento);
      // The match is printed on its own, without the ancestors of padre.
      String xml=mostrar(elemento);
      String xmlConCodigo=incluirCodigo(xml);
      return xmlConCodigo;
   }
   /**Comprueba si existe el hijo en el xml.
    * 
    * @param direccion la ruta xpath que hay que solicitar al xml para conseguir el hijo, no debe ser nula ni vacia.
    * @return {@code true} si existe el hijo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean existeHijoConRuta(String direccion)throws DeclareException{
      Declare.nulo(direccion);
      Declare.vacio(direccion);
      try{return existeHijoConRutaProceso(direccion);}
      catch(JDOMException e){throw new XaoException(e,"La direccion xpath no es correcta ?.",direccion);}
   }
   /**Comprueba si existe el hijo en el xml.
    * 
    * @param direccion la ruta xpath que hay que solicitar al xml para conseguir el hijo, no debe ser nula ni vacia.
    * @return {@code true} si existe el hijo.
    * @throws JDOMException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   private boolean existeHijoConRutaProceso(String direccion)throws JDOMException{
      // A match that is not an element fails this cast instead of returning false.
      Element elemento=(Element)XPath.selectSingleNode(documento,direccion);
      if(elemento!=null)return true;
      return false;
   }
   /**Coge el valor del atributo del primer hijo que coincide con la ruta xpath.
    * 
    * @param direccion la ruta para encontrar el hijo correcto, no debe ser nula ni vacia. 
    * @param atributo el atributo donde se buscará el valor, no debe ser nulo ni vacio.
    * @return el valor del atributo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public String cogerValorAtributoConRuta(String direccion,String atributo)throws DeclareException{
      Declare.nulo(direccion,atributo);
      Declare.vacio(direccion,atributo);
      // Checks the path first, so a missing child gets a message naming the path instead of a bare
      // null error.
      Declare.noExcepcionSi(existeHijoConRuta(direccion),"No existe el atributo ? porque no existe el hijo ?.",atributo,direccion);
      // The matched child becomes padre of a new instance, so the attribute is looked up on that
      // child alone.
      Xao xao=new Xao(cogerHijoConRuta(direccion));
      String valorAtributo=xao.cogerValorAtributo(atributo);
      return valorAtributo;
   }
   /**Comprueba si existe el atributo en el primer hijo que coincide con la ruta xpath.
    * 
    * @param direccion la ruta xpath que hay que solicitar al xml para conseguir el hijo, no debe ser nula ni vacia.
    * @param atributo el texto a buscar como atributo en el hijo, no debe ser nulo ni vacio.
    * @return {@code true} si existe el atributo.
    * @throws NullPointerException significa que hay algún parámetro con un objeto nulo.
    * @throws DeclareException significa que hay algún parámetro vacio.
    * @throws XaoException significa que hay algún problema con el xml.
    * @see org.syverix.xmlAccessObject.Xao*/
   public boolean existeAtributoConRuta(String direccion,String atributo)throws DeclareException{
      Declare.nulo(direccion,atributo);
      Declare.vacio(direccion,atributo);
      if(existeHijoConRuta(direccion)){
         // The attribute is checked on the first match only. Later matches of the same path are
         // ignored.
         Xao xao=new Xao(cogerHijoConRuta(direccion));
         return xao.existeAtributo(atributo);
      }
      return false;
   }

}
