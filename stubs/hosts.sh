#!/usr/bin/env bash
# Stand-in for the hosts that the print service runs on: readies this machine, as root, with
# Debian's real CUPS and printer queues whose device is /dev/null (they stand in for printers),
# the settings and images folder under /Applications/NetPrinting/, the multicast route that keeps
# the beacon on loopback, and the FlipCupsServer stand-in (stubs/FlipCupsServer.py).
# Idempotent: run it again at any time.
set -eu
cd "$(dirname "$0")/.."

# The beacon to 239.5.6.7 must never leave this machine.
ip link set lo multicast on
ip route replace 239.5.6.7/32 dev lo

# cups-bsd gives /usr/bin/lpr, through which Java's print jobs spool
if ! command -v cupsd >/dev/null || ! command -v lpr >/dev/null || ! /usr/bin/python3 -c 'import cups' 2>/dev/null; then
	apt-get update
	DEBIAN_FRONTEND=noninteractive apt-get install -y cups cups-bsd python3-cups
fi
grep -q '^FileDevice Yes' /etc/cups/cups-files.conf || echo 'FileDevice Yes' >> /etc/cups/cups-files.conf
until lpstat -r 2>/dev/null | grep -qx "scheduler is running"; do
	pgrep -x cupsd >/dev/null || cupsd
	sleep 1
done

# Printers: plain queues, one that reports colour, one whose description differs from its name,
# and one that holds every job until it is released or cancelled.
lpadmin -p Mono_Laser -v file:///dev/null -E
lpadmin -p Color_Laser -v file:///dev/null -E -m lsb/usr/cupsfilters/pxlcolor.ppd
lpadmin -p Samsung_X7600_Series -v file:///dev/null -E -D "Samsung X7600 Series"
lpadmin -p Held_Queue -v file:///dev/null -E -o job-hold-until-default=indefinite
cupsenable Mono_Laser Color_Laser Samsung_X7600_Series Held_Queue
lpoptions -d Mono_Laser >/dev/null

install -D -m 644 src/main/resources/NetPrintingInfo.plist /Applications/NetPrinting/NetPrintingInfo.plist
mkdir -p /Applications/NetPrinting/images

pkill -f stubs/FlipCupsServer.py || true
nohup /usr/bin/python3 stubs/FlipCupsServer.py >/tmp/FlipCupsServer.log 2>&1 &
until curl -s -o /dev/null "http://localhost:$(sed -n '/PortFlipCupsServer/{n;s/[^0-9]//gp}' src/main/resources/NetPrintingInfo.plist)/"; do sleep 1; done
echo "hosts ready: $(lpstat -e | tr '\n' ' ')"
