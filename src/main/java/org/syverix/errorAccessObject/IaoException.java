package org.syverix.errorAccessObject;

/**
 * Both constructors log at error level when the exception is built. The "?" marks in error are
 * filled from conjunto.
 */
public class IaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema con la gestión que se
    * realiza sobre un interfaz informático (dispositivo).
    */
   private static final long serialVersionUID = 1L;

   public IaoException(final String error, final String... conjunto)
         throws DeclareException
   {
      super(error, conjunto);
   }

   public IaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
