"""Stand-in for FlipCupsServer, the helper program on the print host that the service calls on
localhost. It serves the two calls the service makes and does their work through CUPS (pycups):

  GET /FlipCupsServer/flip/api/print/{copies}/{printer}/{fileName}
      prints that file of the images folder on that queue -> {"jobid": "<CUPS job id>"}
  GET /FlipCupsServer/flip/api/getjobstate/{jobId}/{printer}
      -> {"jobstate": "<the job's IPP job-state, 3 to 9>"}

It listens on the plist's PortFlipCupsServer. Run with Debian's /usr/bin/python3 (python3-cups).
"""
import json
import os
import plistlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import unquote

import cups

NETPRINTING = "/Applications/NetPrinting/"
IMAGES = NETPRINTING + "images/"
API = "/FlipCupsServer/flip/api/"


class FlipCupsHandler(BaseHTTPRequestHandler):
    def do_GET(self):
        parts = [unquote(p) for p in self.path[len(API):].split("/")] if self.path.startswith(API) else []
        try:
            if len(parts) == 4 and parts[0] == "print":
                copies, printer, file_name = parts[1:]
                if os.path.basename(file_name) != file_name:
                    raise ValueError("invalid file name: " + file_name)
                job_id = cups.Connection().printFile(printer, IMAGES + file_name, file_name, {"copies": copies})
                self.answer(200, {"jobid": str(job_id)})
            elif len(parts) == 3 and parts[0] == "getjobstate":
                state = cups.Connection().getJobAttributes(int(parts[1]), ["job-state"])["job-state"]
                self.answer(200, {"jobstate": str(state)})
            else:
                self.answer(404, {"error": "no such call"})
        except (cups.IPPError, OSError, ValueError, KeyError) as error:
            self.answer(500, {"error": str(error)})

    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    with open(NETPRINTING + "NetPrintingInfo.plist", "rb") as plist:
        port = int(plistlib.load(plist)["PortFlipCupsServer"])
    ThreadingHTTPServer(("localhost", port), FlipCupsHandler).serve_forever()
