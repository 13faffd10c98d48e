package org.syverix.errorAccessObject;

/**
 * Only a constructor with a cause exists. Like every subclass here, it is logged when built.
 */
public class SaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema con la gestión que se
    * realiza sobre una cadena de caracteres.
    */
   private static final long serialVersionUID = 1L;

   public SaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
