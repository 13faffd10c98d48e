/*
 * Reads facts about the local machine and network: MAC address, IP address, host name, user name,
 * and whether an HTTP URL answers 200. Address lookups start from InetAddress.getLocalHost, and
 * lookup failures are turned into fixed fallback strings instead of being thrown.
 */
package org.syverix.essential;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Properties;

import org.syverix.errorAccessObject.DeclareException;

public final class Net
{
   public String mac() throws DeclareException
   {
      try
      {
         // A host lookup or interface error returns a fixed placeholder in the same six-group
         // dashed format.
         return byteAHexadecimal(macByte());
      } catch (final UnknownHostException | SocketException e)
      {
         return "00-00-00-00-00-00";
      }
   }

   private String byteAHexadecimal(final byte[] bloque) throws DeclareException
   {
      // Each byte becomes two uppercase hex digits followed by a dash, and the last dash is then
      // removed, so the bytes 0x0A and 0xFF give "0A-FF".
      final StringFast buffer = new StringFast();

      for (int i = 0; i < bloque.length; i++)
      {
         final char[] caracterHexadecimal =
         { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
               'D', 'E', 'F' };
         // Masking before shifting keeps a negative byte's sign-extended bits out of the index, so
         // (byte)0xFF gives 15 for both the high and low digit.
         final int high = (bloque[i] & 0xf0) >> 4;
         final int low = (bloque[i] & 0x0f);

         buffer.incorporar(caracterHexadecimal[high]);
         buffer.incorporar(caracterHexadecimal[low]);
         buffer.incorporar("-");
      }
      return buffer.eliminarUltimoCaracter().aString();
   }

   private byte[] macByte() throws UnknownHostException, SocketException
   {
      final NetworkInterface networkInterface = NetworkInterface
            .getByInetAddress(informacionDeOrdenador());

      // When no interface owns the local address, or the interface has no hardware address (as
      // with loopback), the result is six zero bytes.
      final byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
      return mac == null ? new byte[6] : mac;
   }

   private InetAddress informacionDeOrdenador() throws UnknownHostException
   {
      return InetAddress.getLocalHost();
   }

   public String ip()
   {
      try
      {
         return informacionDeOrdenador().getHostAddress();
      } catch (final UnknownHostException e)
      {
         return "0.0.0.0";
      }
   }

   public String host()
   {
      try
      {
         return informacionDeOrdenador().getHostName();
      } catch (final UnknownHostException e)
      {
         return "";
      }
   }

   public String usuario()
   {
      final Properties propiedadDeSistema = System.getProperties();
      // Reads the user.name system property, which returns null if that property is unset.
      return propiedadDeSistema.getProperty("user.name");
   }

   public boolean existeUrlEnInternet(final String url)
   {
      try
      {
         final URL direccionUrl = new URL(url);
         final HttpURLConnection conexion = (HttpURLConnection) direccionUrl
               .openConnection();

         // Any final status other than 200, such as 204 or 404, counts as not existing.
         conexion.setRequestMethod("GET");
         conexion.connect();

         final int code = conexion.getResponseCode();
         conexion.disconnect();
         if (code == HttpURLConnection.HTTP_OK)
         {
            return true;
         } else
         {
            return false;
         }
      } catch (final IOException | ClassCastException e)
      {
         // Una dirección que no es http, como file o ftp, no existe en internet.
         return false;
      }
   }
}
