/*
 * Turns an already connected plain socket into a TLS socket for one HTTPS connection, using the
 * host from that connection's Host header for the server name and the host name check. Only the
 * layered createSocket(Socket, ...) overload builds a socket; the connection given to the
 * constructor supplies the Host header and URL. Handshake timing is logged through DnsPodLog, and
 * a handshake longer than three seconds turns the HTTP DNS setting off in SettingsStore2.
 */
package net;

import android.net.SSLCertificateSocketFactory;
import android.os.SystemClock;

import app.config.SettingsStore2;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.network.dnspod.DnsPodLog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

class DnsPodSslSocketFactory extends SSLSocketFactory {
    private final  String tag = DnsPodSslSocketFactory.class.getSimpleName();
    /**
     * Platform default verifier, used to check the handshake session against the real host name.
     */
    private HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    /**
     * The connection this factory serves; its Host header and URL are read on every layered
     * createSocket call.
     */
    private HttpsURLConnection connection;

    public DnsPodSslSocketFactory(HttpsURLConnection urlConnection) {
        connection = urlConnection;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return new String[0];
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return new String[0];
    }

    @Override
    public Socket createSocket() {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port) {
        return null;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress inetAddress, int i1) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port) {
        return null;
    }

    @Override
    public Socket createSocket(InetAddress inetAddress, int port, InetAddress inetAddress2, int i1) {
        return null;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // prefer the original host name carried in the Host header
        String  actualHost = connection.getRequestProperty("Host");
        // When DnsPodHttpStack set the Host header, host becomes the real name rather than the IP
        // the socket was opened to.
        if(actualHost != null){
            host = actualHost;
        }
        new StringBuilder().append("customized createSocket. host: ").append(host);

        // Only the remote address is kept from the given socket, which is closed when autoClose is
        // set; a new TLS socket is then opened to that address on the given port.
        InetAddress address = socket.getInetAddress();
        if (autoClose) {
            socket.close();
        }

        // A handshake timeout of 0 means this factory sets no handshake timeout.
        SSLCertificateSocketFactory sf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);

        SSLSocket sslSocket = (SSLSocket) sf.createSocket(address, port);
        String[] supportedProtocols = sslSocket.getSupportedProtocols();

        // 强制启用全部支持的协议
        sslSocket.setEnabledProtocols(supportedProtocols);
        StringBuilder sb = new StringBuilder();
        sb.append("supportedProtocols: \n");
        if(supportedProtocols != null){
            for (String supportedProtocol : supportedProtocols) {
                sb.append(supportedProtocol);
            }
            sb.append("\n");
        }
        long startTime = SystemClock.elapsedRealtime();
        // setHostname sets the server name on the socket, and getSession runs the handshake, so
        // the measured time covers the handshake.
        sf.setHostname(sslSocket, host);
        SSLSession session = sslSocket.getSession();
        SYLATOApplication app = SYLATOApplication.getInstance();
        long setHostTime = SystemClock.elapsedRealtime() - startTime;
        // For example, 3200 ms turns HTTP DNS off, while exactly 3000 ms does not.
        if (setHostTime > 3000L)
        {
            SettingsStore2.getInstance(app).setOpenHttpDns(false);
        }
        String urlString = connection.getURL().toString();
        DnsPodLog.getInstance().append2(urlString, String.format("createSocket url: %s , getSession time : %s milliseconds ,  %s, session.getCipherSuite(): %s" + "session.getProtocol(): %s, session.getPeerHost(): %s", urlString,setHostTime,sb.toString(), session.getCipherSuite(), session.getProtocol(), session.getPeerHost())).flush(urlString);
        // A failed check closes the new socket before throwing, so the caller never receives it.
        if (!hostnameVerifier.verify(host, session)) {
            sslSocket.close();
            throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
        }
        new StringBuilder().append("Established ").append(session.getProtocol()).append(" connection with ").append(session.getPeerHost()).append(" using ").append(session.getCipherSuite()).append("supportedProtocolInfo: ").append(sb.toString());
        return sslSocket;
    }
}
