package org.syverix.errorAccessObject;

/**
 * Always carries a cause. Unlike DaoException, there is no constructor that takes only a message.
 */
public class FaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema con la gestión que se
    * realiza sobre los ficheros.
    */
   private static final long serialVersionUID = 1L;

   public FaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
