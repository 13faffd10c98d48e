/*
 * Static logging front end over log4j. The class initializer loads the XML configuration at
 * Application.LOG before the first log call. Each level has a template form, whose "?" marks
 * Sentence fills, and a Throwable form that logs the given error with its own message.
 */
package org.syverix.essential;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.syverix.configuration.Application;
import org.syverix.errorAccessObject.DeclareException;

public final class Log
{
   private static final Logger LOGGER = Logger.getLogger(Application.IDENTIFICADOR_LOG);

   static
   {
      DOMConfigurator.configure(Application.LOG);
   }

   /**
    * The body is empty, so text messages are discarded and nothing is logged.
    */
   public static void text(final String descripcion, final String... conjunto)
   {
   }

   public static void info(final String descripcion, final String... conjunto)
         throws DeclareException
   {
      final String mensaje = mensaje(descripcion, conjunto);

      LOGGER.info(mensaje);
   }

   private static String mensaje(final String descripcion,
         final String... conjunto) throws DeclareException
   {
      // A null word makes this throw a DeclareException. Because that exception's constructor logs
      // through this class, the failure is itself logged as an error.
      final Sentence sentence = (new Sentence(conjunto));
      final String mensaje = sentence.reconstruir(descripcion);

      return mensaje;
   }

   public static void warn(final String descripcion, final String... conjunto)
         throws DeclareException
   {
      final String mensaje = mensaje(descripcion, conjunto);
      // This exception is never thrown; it only carries the caller's stack trace into the log
      // entry.
      final Exception e = (new Exception(mensaje));

      LOGGER.warn(mensaje, e);
   }

   public static void warn(final Throwable e)
   {
      // getMessage may be null, but the stack trace is still written with the entry.
      LOGGER.warn(e.getMessage(), e);
   }

   public static void error(final String descripcion, final String... conjunto)
         throws DeclareException
   {
      final String mensaje = mensaje(descripcion, conjunto);
      final Exception e = (new Exception(mensaje));

      LOGGER.error(mensaje, e);
   }

   public static void error(final Throwable e)
   {
      LOGGER.error(e.getMessage(), e);
   }

   public static void fatal(final String descripcion, final String... conjunto)
         throws DeclareException
   {
      final String mensaje = mensaje(descripcion, conjunto);
      final Exception e = (new Exception(mensaje));

      LOGGER.fatal(mensaje, e);
   }

   public static void fatal(final Throwable e)
   {
      LOGGER.fatal(e.getMessage(), e);
   }
}
