/*
 * Looks up configuration values by key from two files named in Application: a properties file read
 * with Application.CODIFICACION, and an XML file whose root element's children hold the values.
 * Each lookup rereads and reparses its file, so edits show on the next call. A missing key or an
 * unreadable file ends in a logged DeclareException or ParameterException.
 */
package org.syverix.essential;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Properties;

import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;
import org.syverix.errorAccessObject.ParameterException;
import org.syverix.fileAccessObject.Fao;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class Parameter
{
   public String propiedadCfg(final String atributo) throws DeclareException
   {
      // A single String argument picks Declare's Object overload; the key must be non-null and not
      // empty.
      Declare.nulo(atributo);
      Declare.vacio(atributo);

      final Properties propiedadCfg = cargarPropiedadCfg(Application.PROPIEDAD_CFG);
      final String valor = propiedadCfg.getProperty(atributo);

      // A key absent from the file gives null here, which becomes a thrown exception.
      Declare.nulo(valor);
      return valor;
   }

   private Properties cargarPropiedadCfg(final String direccion)
         throws DeclareException
   {
      Declare.nulo(direccion);
      Declare.vacio(direccion);

      try
      {
         return cargarPropiedadCfgProceso(direccion);

      } catch (final IOException e)
      {
         // The original IOException is kept as the cause, and the path fills the "?" in the
         // message.
         throw new ParameterException(
               e,
               "El fichero de propiedades ? no existe, es incorrecto o no tiene permisos.",
               direccion);
      }
   }

   private Properties cargarPropiedadCfgProceso(final String direccion)
         throws IOException
   {
      final Properties propiedad = new Properties();

      // try-with-resources closes the reader and then the stream, even when load fails.
      try (final FileInputStream fis = new FileInputStream(direccion);
            final InputStreamReader isr = new InputStreamReader(fis, Application.CODIFICACION))
      {
         propiedad.load(isr);
      }
      return propiedad;
   }

   public String propiedadXml(final String atributo) throws DeclareException
   {
      Declare.nulo(atributo);
      Declare.vacio(atributo);

      final Element propiedadXml = cargarPropiedadXml(Application.PROPIEDAD_XML);
      // getChildText returns the text of the first direct child of the root with that name, or
      // null if there is none; nested elements are not searched.
      final String valor = propiedadXml.getChildText(atributo);

      Declare.nulo(valor);
      return valor;
   }

   private Element cargarPropiedadXml(final String direccion)
         throws DeclareException
   {
      Declare.nulo(direccion);
      Declare.vacio(direccion);
      try
      {
         return cargarPropiedadXmlProceso(direccion);
      } catch (final JDOMException | IOException e)
      {
         throw new ParameterException(
               e,
               "El fichero xml de propiedades ? no existe, es incorrecto, no tiene permisos"
                     + " o la sintaxis del fichero xml de propiedades ? es incorrecta.",
               direccion);
      }
   }

   private Element cargarPropiedadXmlProceso(final String direccion)
         throws DeclareException, IOException, JDOMException
   {
      // The false argument makes the parser non-validating, so a DOCTYPE is not checked against
      // its DTD.
      final SAXBuilder builder = new SAXBuilder(false);

      // Sin entidades ni DTD externas
      builder.setFeature(
            "http://xml.org/sax/features/external-general-entities", false);
      builder.setFeature(
            "http://xml.org/sax/features/external-parameter-entities", false);
      builder.setFeature(
            "http://apache.org/xml/features/nonvalidating/load-external-dtd",
            false);

      final Fao propiedad = new Fao(direccion);

      // Parse errors surface as JDOMException and read errors as IOException; the caller wraps
      // both into ParameterException.
      final Document documento = builder.build(propiedad.aFile());
      final Element elemento = documento.getRootElement();

      return elemento;
   }
}
