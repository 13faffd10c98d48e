package org.syverix.errorAccessObject;

/**
 * Thrown by Parameter when a properties or xml file cannot be loaded. It always carries the cause.
 */
public class ParameterException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema con los ficheros de
    * parámetros.
    */
   private static final long serialVersionUID = 1L;

   public ParameterException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
