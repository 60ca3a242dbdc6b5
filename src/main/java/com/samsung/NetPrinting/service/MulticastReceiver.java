package com.samsung.NetPrinting.service;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.nio.charset.Charset;

/**
 * Joins the group and port that Monitoring sends to; prints each datagram
 * received, decoded as the UTF-32LE that Monitoring sends, until an I/O error.
 */
public class MulticastReceiver {
    public static void main(String[] args)
    {
        String group = Monitoring.MULTICAST_IP;
        int port = Monitoring.MULTICAST_PORT;
        MulticastSocket s = null;
        try
        {
            s = new MulticastSocket(port);
            s.joinGroup(InetAddress.getByName(group));
            while(true)
            {
                // A datagram longer than 2048 bytes is cut to fit the buffer.
                byte buf[] = new byte[2048];
                DatagramPacket pack = new DatagramPacket(buf, buf.length);
                s.receive(pack);
                System.out.println("Received data from: " + pack.getAddress().toString() + ":" + pack.getPort() + " with length: " + pack.getLength() );
                // Monitoring sends UTF-32LE
                String received = new String(pack.getData(), 0, pack.getLength(), Charset.forName("UTF-32LE"));
                System.out.println(received);
            }
        }
        catch(IOException e)
        {
			e.printStackTrace();
        }
    }
}
