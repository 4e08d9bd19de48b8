"""Stand-in for the app's API server, which cannot be had here (Python 3 standard library only).

Usage: python3 stubs/api_server.py [port]   (default 8080, on localhost; data from stubs/api_data.json)
The OTP codes are printed here: this console stands in for the mail/SMS gateway.
"""
import json
import os
import secrets
import sys
import time
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

OTP_LIFETIME = 300
DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "api_data.json")))
otps = {}  # email -> (otp_key, code, time sent); a resend replaces the key


def find_user(email):
    return next((u for u in DATA["users"] if u["email"].lower() == email.lower()), None)


def send_login_otp(form):
    user = find_user(form.get("email_id", ""))
    if user is None:
        return {"response_code": 0, "response_message": "No member found with this email."}
    key, code = secrets.token_hex(8), "%06d" % secrets.randbelow(1000000)
    otps[user["email"]] = (key, code, time.time())
    sms = form.get("otp_type") == "sms"
    print("OTP for %s by %s: %s" % (user["email"], "sms" if sms else "email", code), flush=True)
    where = "mobile number +%s %s" % (user["country_code"], user["phone"]) if sms else "email " + user["email"]
    return {"response_code": 1, "response_message": "We have sent your OTP to your registered " + where,
            "response_data": {"otp_key": key, "phone": user["phone"], "country_code": user["country_code"],
                              "allow_update_mobile": user["allow_update_mobile"]}}


def verify_otp(form):
    user = find_user(form.get("email_id", ""))
    sent = otps.get(user["email"]) if user else None
    if sent is None or sent[0] != form.get("otp_key") or time.time() - sent[2] > OTP_LIFETIME:
        return {"message_alert": "OTP Expired. Please ask for a new code.", "error_code": "1"}
    if sent[1] != form.get("otp_code"):
        return {"message_alert": "Invalid OTP. Please check the code and try again.", "error_code": "1"}
    del otps[user["email"]]
    fields = ("id", "firstname", "lastname", "email", "phone", "zone_id", "is_first_login")
    return {"user": [dict({f: user[f] for f in fields}, session_id=secrets.token_hex(16))]}


def update_mobile(form):
    user = find_user(form.get("email_id", ""))
    if user is None or not user["allow_update_mobile"]:
        return {"response_code": 0, "response_message": "This number cannot be updated."}
    if not form.get("phone"):
        return {"response_code": 0, "response_message": "Please give a mobile number."}
    user["phone"], user["country_code"] = form["phone"], form.get("country_code", user["country_code"])
    return {"response_code": 1, "response_message": "Mobile number updated."}


ROUTES = {"send_login_otp": send_login_otp, "verify_otp": verify_otp, "update_mobile": update_mobile,
          "calendar_events": lambda form: {"events": DATA["events"]},
          "directory": lambda form: {"directory": DATA["staff"]}}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path.strip("/"))
        if route is None:
            self.send_error(404)
            return
        length = int(self.headers.get("Content-Length", 0))
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode("utf-8")).items()}
        body = json.dumps(route(form)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


if __name__ == "__main__":
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 8080
    print("API stand-in on http://localhost:%d/" % port, flush=True)
    ThreadingHTTPServer(("localhost", port), Handler).serve_forever()
