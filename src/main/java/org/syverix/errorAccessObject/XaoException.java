package org.syverix.errorAccessObject;

/**
 * Only a constructor with a cause exists. The message placeholders are filled from conjunto before
 * logging.
 */
public class XaoException extends DeclareException
{
   /*
    * Error controlado cuando se produce un problema con la gestión que se
    * realiza sobre los ficheros xml.
    */
   private static final long serialVersionUID = 1L;

   public XaoException(final Throwable e, final String error,
         final String... conjunto) throws DeclareException
   {
      super(e, error, conjunto);
   }
}
