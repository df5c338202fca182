/*
 * An Apache HttpClient socket factory that makes TLS sockets from a lazily built SSLContext and
 * checks the server hostname after each handshake. The no-argument createSocket makes an
 * unconnected socket. connectSocket then binds it, connects it with the timeouts from HttpParams,
 * and verifies it. The layered createSocket wraps an existing connected socket and verifies it the
 * same way.
 */
package app.net;

import app.util.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class TlsSocketFactory
    implements LayeredSocketFactory, SocketFactory
{
	  /**
	   * Stays null until getSslContext succeeds. While it is null, each call retries creating it.
	   */
	  private SSLContext sslContext = null;
	 
	  /**
	   * Passing null to init selects the default key managers, trust managers and SecureRandom. On
	   * failure it logs and returns null.
	   */
	  static SSLContext createSslContext() {
	    try {
	      SSLContext sslcontext = SSLContext.getInstance("TLS");
	      sslcontext.init(null, null, null);
	      return sslcontext;
	    } 
	    catch (Exception e) {
	    	Logger.verbose("Failed " + e.getMessage());
	    	e.printStackTrace();
	      return null;
	    } 
	  }
	 
	  SSLContext getSslContext() {
	    if (this.sslContext == null) {
	      this.sslContext = createSslContext();
	    }
	    return this.sslContext;
	  }
	 
	  /**
	   * The handshake runs first so the session holds the peer certificates for the default
	   * verifier. On a mismatch the socket is closed before SSLPeerUnverifiedException is thrown.
	   */
	  private static void verifyHostname(SSLSocket socket, String host) throws IOException {
	    socket.startHandshake();
	    if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, socket.getSession())) {
	      socket.close();
	      throw new SSLPeerUnverifiedException("Hostname " + host + " not verified");
	    }
	  }
	 
	  @Override
	  public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
	    throws IOException, UnknownHostException, ConnectTimeoutException
	  {
	    // A connection timeout of 0 means connect waits without limit.
	    int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
	    int soTimeout = HttpConnectionParams.getSoTimeout(params);
	    InetSocketAddress remoteAddress = new InetSocketAddress(host, port);
	    SSLSocket sslsock = (SSLSocket)sock;
	    // A bind happens only when a local address or a positive port is given. With a null
	    // address and port 0 the socket is left unbound until connect.
	    if ((localAddress != null) || (localPort > 0))
	    {
	      // A negative port becomes 0, which lets the system pick any free port.
	      if (localPort < 0) {
	        localPort = 0;
	      }
	      InetSocketAddress isa = new InetSocketAddress(localAddress, localPort);
	      sslsock.bind(isa);
	    }
	    sslsock.connect(remoteAddress, connTimeout);
	    // The read timeout is set before verifyHostname, so it also limits the handshake.
	    sslsock.setSoTimeout(soTimeout);
	    verifyHostname(sslsock, host);
	    return sslsock;
	  }
	 
	  @Override
	  public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
	    throws IOException, UnknownHostException
	  {
	    // TLS is layered over the passed-in socket, which is closed with it when autoClose is set.
	    SSLSocket sslsock = (SSLSocket)getSslContext().getSocketFactory().createSocket(socket, host, port, autoClose);
	    // If the handshake or the check fails, the TLS socket is closed. When autoClose is true,
	    // that also closes the wrapped socket.
	    try {
	      verifyHostname(sslsock, host);
	    } catch (IOException e) {
	      sslsock.close();
	      throw e;
	    }
	    return sslsock;
	  }
	 
	  @Override
	  public Socket createSocket()
	    throws IOException
	  {
	    return getSslContext().getSocketFactory().createSocket();
	  }
	 
	  @Override
	  public boolean isSecure(Socket arg0)
	    throws IllegalArgumentException
	  {
	    // Every socket is reported as secure, whatever the argument.
	    return true;
	  }
	}
